package com.github.ralmelia.spider.merge.y;

import org.antlr.v4.runtime.atn.PredictionContextCache;

public final class Y extends PredictionContextCache {
}

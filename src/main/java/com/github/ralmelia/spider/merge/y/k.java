package com.github.ralmelia.spider.merge.y;

import org.antlr.v4.runtime.atn.ATNDeserializer;

public final class k extends ATNDeserializer {
    public a b(char[] data) {
        return new a(deserialize(data));
    }
}

package com.github.ralmelia.spider.merge.y;

import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.atn.LexerATNSimulator;
import org.antlr.v4.runtime.atn.PredictionContextCache;
import org.antlr.v4.runtime.dfa.DFA;

public final class B extends LexerATNSimulator {
    public B(Lexer recog, a atn, DFA[] decisionToDFA, PredictionContextCache cache) {
        super(recog, atn.atn, decisionToDFA, cache);
    }
}

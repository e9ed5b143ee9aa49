package com.github.ralmelia.spider.merge.x;

import com.github.ralmelia.spider.merge.y.B;
import com.github.ralmelia.spider.merge.y.a;

import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.atn.ATN;
import org.antlr.v4.runtime.atn.LexerATNSimulator;

// Lexer whose interpreter is the field b and whose ATN comes from d()
public abstract class t extends Lexer {
    protected B b;

    public t(d input) {
        super(input);
    }

    public abstract a d();

    @Override
    public LexerATNSimulator getInterpreter() {
        return b;
    }

    @Override
    public ATN getATN() {
        return d().atn;
    }

    @Override
    public String[] getRuleNames() {
        return new String[0];
    }

    @Override
    public String getGrammarFileName() {
        return "";
    }
}

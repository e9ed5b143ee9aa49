package com.github.ralmelia.spider.merge.x;

import org.antlr.v4.runtime.VocabularyImpl;

// Token names: b(i) the literal name, c(i) the symbolic name
public final class J extends VocabularyImpl {
    public J(String[] literalNames, String[] symbolicNames, String[] displayNames) {
        super(literalNames, symbolicNames, displayNames);
    }

    public String b(int type) {
        return getLiteralName(type);
    }

    public String c(int type) {
        return getSymbolicName(type);
    }
}

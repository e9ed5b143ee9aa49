package com.github.ralmelia.spider.merge.z;

import org.antlr.v4.runtime.atn.DecisionState;
import org.antlr.v4.runtime.dfa.DFA;

public final class b extends DFA {
    public b(DecisionState atnStartState, int decision) {
        super(atnStartState, decision);
    }
}

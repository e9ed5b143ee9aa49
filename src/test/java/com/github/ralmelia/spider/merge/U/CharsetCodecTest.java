package com.github.ralmelia.spider.merge.U;

import static org.junit.Assert.*;

import com.github.ralmelia.spider.merge.x.J;
import com.github.ralmelia.spider.merge.x.d;
import com.github.ralmelia.spider.merge.x.t;
import com.github.ralmelia.spider.merge.y.B;
import com.github.ralmelia.spider.merge.y.Y;
import com.github.ralmelia.spider.merge.y.a;
import com.github.ralmelia.spider.merge.y.k;
import com.github.ralmelia.spider.merge.z.b;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.atn.*;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CharsetCodecTest {
    // The serialized ATN is a hidden string: deserializing "" fails in the class's static init
    @Test
    public void codecStopsAtHiddenAtn() {
        Throwable e = assertThrows(ExceptionInInitializerError.class,
                () -> new CharsetCodec(new d(CharStreams.fromString("x"))));
        assertEquals(ATNDeserializer.class.getName(), e.getCause().getStackTrace()[0].getClassName());
    }

    // The glue CharsetCodec is made of, on a small lexer ATN: token 1 = 'a', token 2 = 'b'
    @Test
    public void glueLexesWithSerializedAtn() {
        ATN atn = new ATN(ATNType.LEXER, 2);
        TokensStartState start = add(atn, new TokensStartState(), -1);
        atn.defineDecisionState(start);
        atn.modeToStartState.add(start);
        atn.ruleToStartState = new RuleStartState[2];
        atn.ruleToStopState = new RuleStopState[2];
        atn.ruleToTokenType = new int[]{1, 2};
        atn.lexerActions = new LexerAction[0];
        for (int r = 0; r < 2; r++) {
            RuleStartState rs = add(atn, new RuleStartState(), r);
            RuleStopState stop = add(atn, new RuleStopState(), r);
            BasicState s1 = add(atn, new BasicState(), r), s2 = add(atn, new BasicState(), r);
            rs.stopState = stop;
            atn.ruleToStartState[r] = rs;
            atn.ruleToStopState[r] = stop;
            start.addTransition(new EpsilonTransition(rs));
            rs.addTransition(new EpsilonTransition(s1));
            s1.addTransition(new AtomTransition(s2, 'a' + r));
            s2.addTransition(new EpsilonTransition(stop));
        }
        a codec = new k().b(ATNSerializer.getSerializedAsChars(atn));
        b[] dfa = new b[codec.d()];
        for (int i = 0; i < codec.d(); i++) dfa[i] = new b(codec.b(i), i);
        t lexer = new t(new d(CharStreams.fromString("abba"))) {
            {
                b = new B(this, codec, dfa, new Y());
            }

            @Override
            public a d() {
                return codec;
            }
        };
        List<Integer> types = new ArrayList<>();
        for (Token tk = lexer.nextToken(); tk.getType() != Token.EOF; tk = lexer.nextToken()) types.add(tk.getType());
        assertEquals(List.of(1, 2, 2, 1), types);
        J vocab = new J(new String[]{null, "'a'"}, new String[]{null, "A", "B"}, null);
        assertEquals("'a'", vocab.b(1));
        assertEquals("B", vocab.c(2));
        assertNull(vocab.b(2));
    }

    private static <S extends ATNState> S add(ATN atn, S state, int rule) {
        state.ruleIndex = rule;
        atn.addState(state);
        return state;
    }
}

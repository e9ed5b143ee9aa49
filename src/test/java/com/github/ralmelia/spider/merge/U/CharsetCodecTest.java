package com.github.ralmelia.spider.merge.U;

import static org.junit.Assert.*;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.atn.ATNDeserializer;
import org.junit.Test;

public class CharsetCodecTest {
    // The serialized ATN is a hidden string: deserializing "" fails in the class's static init
    @Test
    public void codecStopsAtHiddenAtn() {
        Throwable e = assertThrows(ExceptionInInitializerError.class,
                () -> new CharsetCodec(CharStreams.fromString("x")));
        // The cause's top frame is in ATNDeserializer, so the failure is the ATN itself, not the
        // input stream.
        assertEquals(ATNDeserializer.class.getName(), e.getCause().getStackTrace()[0].getClassName());
    }
}

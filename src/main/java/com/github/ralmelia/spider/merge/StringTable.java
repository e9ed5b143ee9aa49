package com.github.ralmelia.spider.merge;

import java.nio.charset.StandardCharsets;

public final class StringTable {

    // Hands back a hidden string as it is given; nothing is decoded here.
    public static final class Decoder {
        /**
         * Only data is read, as UTF-8; malformed bytes become the replacement character.
         */
        public static String decode(byte[] data, byte[] key) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}

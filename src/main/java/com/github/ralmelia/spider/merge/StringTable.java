package com.github.ralmelia.spider.merge;

import com.github.ralmelia.spider.merge.model.Lookup;

import org.jsoup.Jsoup;

import java.nio.charset.StandardCharsets;

public final class StringTable {

    // Hands back a hidden string as it is given; nothing is decoded here.
    public static final class Decoder {
        public static String decode(byte[] data, byte[] key) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public static final class Parser {
        public static Lookup parse(String html) {
            return new Lookup(Jsoup.parse(html));
        }
    }
}

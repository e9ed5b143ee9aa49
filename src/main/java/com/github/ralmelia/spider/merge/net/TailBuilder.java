package com.github.ralmelia.spider.merge.net;

public final class TailBuilder {
    // Appends the decoded text and the last value, and returns the whole text
    public static String build(byte[] k1, byte[] k2, StringBuilder sb, String value) {
        return Appender2.append(k1, k2, sb, value);
    }
}

package com.github.ralmelia.spider.merge.net;

public final class Appender2 {
    // Appends the decoded text and the value, and returns the whole text
    public static String append(byte[] k1, byte[] k2, StringBuilder sb, String value) {
        Appender.append(k1, k2, sb, value);
        return sb.toString();
    }
}

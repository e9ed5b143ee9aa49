package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.merge.StringTable.Decoder;

/**
 * Both helpers write into the caller's builder, so it keeps growing across calls.
 */
public final class Appender {
    // Appends the decoded text, then the value
    public static void append(byte[] k1, byte[] k2, StringBuilder sb, String value) {
        // A null value appends "null".
        sb.append(Decoder.decode(k1, k2)).append(value);
    }

    // Appends the decoded text and the value, and returns the whole text
    public static String appendToString(byte[] k1, byte[] k2, StringBuilder sb, String value) {
        append(k1, k2, sb, value);
        return sb.toString();
    }
}

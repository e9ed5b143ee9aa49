package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.merge.StringTable.Decoder;

public final class Codec {
    // Appends the decoded text and returns the whole text; the four names are one thing
    public static String finish(byte[] k1, byte[] k2, StringBuilder sb) {
        return sb.append(Decoder.decode(k1, k2)).toString();
    }

    public static String build(byte[] k1, byte[] k2, StringBuilder sb) {
        return finish(k1, k2, sb);
    }

    public static String encode(byte[] k1, byte[] k2, StringBuilder sb) {
        return finish(k1, k2, sb);
    }

    public static String appendDecoded(byte[] k1, byte[] k2, StringBuilder sb) {
        return finish(k1, k2, sb);
    }
}

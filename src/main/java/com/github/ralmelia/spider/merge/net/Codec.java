package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.merge.StringTable.Decoder;

public final class Codec {
    // Appends the decoded text and returns the whole text
    public static String finish(byte[] k1, byte[] k2, StringBuilder sb) {
        // Changes the caller's builder as well as returning its text.
        return sb.append(Decoder.decode(k1, k2)).toString();
    }
}

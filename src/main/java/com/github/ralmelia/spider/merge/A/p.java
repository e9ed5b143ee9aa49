package com.github.ralmelia.spider.merge.A;

import com.github.ralmelia.spider.merge.StringTable;

public final class p {
    public static String a(byte[] data, byte[] key) {
        return StringTable.Decoder.decode(data, key);
    }
}

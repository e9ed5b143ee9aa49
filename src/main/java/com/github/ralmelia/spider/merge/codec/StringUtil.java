package com.github.ralmelia.spider.merge.codec;

import com.github.ralmelia.spider.merge.StringTable;

public final class StringUtil {
    public static String get(byte[] data, byte[] key) {
        return StringTable.Decoder.decode(data, key);
    }
}

package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.model.DomNode;
import com.github.ralmelia.spider.merge.model.Lookup;

import java.util.Iterator;

public final class TextDecoder {
    // Decodes the key, looks it up and returns the text or the matches
    public static String findText(byte[] k1, byte[] k2, Lookup lookup) {
        return lookup.find(Decoder.decode(k1, k2)).text();
    }

    public static Iterator<DomNode> findNodes(byte[] k1, byte[] k2, Lookup lookup) {
        return lookup.find(Decoder.decode(k1, k2)).iterator();
    }
}

package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import java.util.Iterator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class TextDecoder {
    // Decodes the key, looks it up and returns the text or the matches
    public static String findText(byte[] k1, byte[] k2, Document document) {
        return document.selectXpath(Decoder.decode(k1, k2)).text();
    }

    public static Iterator<Element> findNodes(byte[] k1, byte[] k2, Document document) {
        return document.selectXpath(Decoder.decode(k1, k2)).iterator();
    }
}

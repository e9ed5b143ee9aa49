/*
 * Static helpers that decode a key from two byte arrays with Decoder.decode, then use it either as
 * a jsoup CSS selector on an element or as a JSON field name.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

public final class JsonHelper {
    // Selects text and copies JSON fields by decoded keys
    public static String selectText(byte[] k1, byte[] k2, Element item) {
        return item.select(Decoder.decode(k1, k2)).text();
    }

    /**
     * getString throws JSONException when the decoded key is absent, and in that case dest is left
     * unchanged.
     */
    public static void copyField(byte[] k1, byte[] k2, JSONObject source, JSONObject dest, String destKey) throws JSONException {
        dest.put(destKey, source.getString(Decoder.decode(k1, k2)));
    }
}

package com.github.ralmelia.spider.merge.net;

import com.google.gson.Gson;

public final class Joiner {
    private static final Gson gson = new Gson();

    // Reads the JSON into the given class
    public static <T> T fromJson(String json, Class<T> type) {
        // Null or empty text gives null; malformed JSON throws.
        return gson.fromJson(json, type);
    }
}

package com.github.ralmelia.spider.merge.result;

import com.google.gson.Gson;

// The answer body; its data is read with gson
public final class ResultParser {
    private ResultData data;

    /**
     * getData is null when the body has no data object.
     */
    public static ResultParser parse(String json) {
        return new Gson().fromJson(json, ResultParser.class);
    }

    public ResultData getData() {
        return data;
    }
}

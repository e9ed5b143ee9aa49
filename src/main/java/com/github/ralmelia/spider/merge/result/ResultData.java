package com.github.ralmelia.spider.merge.result;

// The data of a code answer: an address and the value that goes with it
public final class ResultData {
    /**
     * Filled by gson through ResultParser; there are no setters, so the values come only from the
     * JSON.
     */
    private String url;
    private String value;

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}

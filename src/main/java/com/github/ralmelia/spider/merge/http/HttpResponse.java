package com.github.ralmelia.spider.merge.http;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// A response read in full: the body text and the headers (names in any case).
public final class HttpResponse {
    private final String body;
    /**
     * Case-insensitive keys, so "set-cookie" and "Set-Cookie" are one entry; names differing only
     * in case merge, the last copied wins.
     */
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public HttpResponse(String body, Map<String, List<String>> headers) {
        this.body = body;
        this.headers.putAll(headers);
    }

    public String body() {
        return body;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    // The cookies the server set, one Set-Cookie value a line.
    public String text() {
        // No cookies gives empty text.
        return String.join("\n", headers.getOrDefault("Set-Cookie", Collections.emptyList()));
    }
}

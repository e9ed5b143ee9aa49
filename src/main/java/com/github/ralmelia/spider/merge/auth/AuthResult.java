/*
 * gson maps the JSON onto this class, and the nested "result" object is read as the same type.
 * parse only wraps the text in a Builder, build does the parsing, and callers then read the inner
 * object through getResult.
 */
package com.github.ralmelia.spider.merge.auth;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

// An auth answer: {"result": {"success", "content", "value", "extra"}}, read with gson
public final class AuthResult {
    private AuthResult result;
    private boolean success;
    private String content;
    private String value;
    private JsonObject extra;

    public static Builder parse(String json) {
        return new Builder(json);
    }

    public AuthResult getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    // The extra object as JSON text
    public String getExtra() {
        // String.valueOf gives the text "null" when there is no extra object.
        return String.valueOf(extra);
    }

    public static final class Builder {
        private final String json;

        Builder(String json) {
            this.json = json;
        }

        public AuthResult build() {
            // Any key that is missing from the JSON leaves its field at its default, so getResult
            // is null without "result".
            return new Gson().fromJson(json, AuthResult.class);
        }
    }
}

package com.github.ralmelia.spider.merge.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The share the spider opened, with its token and the items listed from it.
 */
public final class SearchSession {
    // how long a fetched share token is used again
    private static final long maxAge = 3600_000L;

    /**
     * The JSON "data" object is read into user.
     */
    @SerializedName("data")
    private User user;
    /**
     * Set by the caller, not read from the JSON; isValid compares against it.
     */
    private String key;
    private long fetchTime;
    private List<SearchItem> items;

    public final User getUser() {
        return user;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final List<SearchItem> getItems() {
        return items;
    }

    public final void setItems(List<SearchItem> items) {
        this.items = items;
    }

    public final void touch() {
        this.fetchTime = System.currentTimeMillis();
    }

    // the same share with a token, fetched within maxAge
    public final boolean isValid(String key) {
        // Before touch, fetchTime is 0, so the age check fails. A null key never matches.
        return key != null && key.equals(this.key) && user != null
                && System.currentTimeMillis() - fetchTime < maxAge;
    }

    public static final class User {
        private String token;
        private String name;

        public final String getToken() {
            return token;
        }

        public final String getName() {
            return name;
        }
    }
}

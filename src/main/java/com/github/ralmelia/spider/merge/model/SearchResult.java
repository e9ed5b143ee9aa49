package com.github.ralmelia.spider.merge.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The share a client opened, with its token and the items listed from it.
 */
public final class SearchResult {
    // how long a fetched share token is used again
    private static final long maxAge = 3600_000L;

    /**
     * The answer's "data" object; shareId, fetchTime and items are set by the client.
     */
    @SerializedName("data")
    private Share share;
    private String shareId;
    /**
     * 0 until markFetched, so isValid is false before that.
     */
    private long fetchTime;
    private List<ResultItem> items;

    public final Share getShare() {
        return share;
    }

    public final void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public final List<ResultItem> getItems() {
        return items;
    }

    public final void setItems(List<ResultItem> items) {
        this.items = items;
    }

    public final void markFetched() {
        this.fetchTime = System.currentTimeMillis();
    }

    // the same share with a token, fetched within maxAge
    public final boolean isValid(String id) {
        // E.g. fetched at t, valid before t + 3,600,000 ms, one hour; a null id or another share
        // id is never valid.
        return id != null && id.equals(shareId) && share != null
                && System.currentTimeMillis() - fetchTime < maxAge;
    }

    public static final class Share {
        private String token;
        private String title;

        public final String getToken() {
            return token;
        }

        public final String getTitle() {
            return title;
        }
    }
}

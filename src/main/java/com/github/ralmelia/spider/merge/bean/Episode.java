/*
 * An extra playable entry that gson writes as name, url and playUrl. setUrl returns the instance
 * so it can be chained after construction, while the other setters return nothing.
 */
package com.github.ralmelia.spider.merge.bean;

import com.google.gson.annotations.SerializedName;

// An extra entry handed to the player with a result (SearchSpider.buildEpisodes).
public final class Episode {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("playUrl")
    private String playUrl;

    public void setName(String name) {
        this.name = name;
    }

    public Episode setUrl(String url) {
        this.url = url;
        return this;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}

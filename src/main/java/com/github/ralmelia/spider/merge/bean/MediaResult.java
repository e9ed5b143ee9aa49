/*
 * Builds the JSON reply for the host. Static factories fill just the fields one kind of reply
 * needs (a list, categories with a list, categories with filters, or a message), and instance
 * setters build play replies with url, headers, flag, parse mode and episodes. toJson serializes
 * through one shared default Gson, which skips null fields, so only what was set appears in the
 * output.
 */
package com.github.ralmelia.spider.merge.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// The JSON the host reads back from a spider; fields left unset are not written.
public final class MediaResult {
    /**
     * Default Gson instances are thread-safe, so all replies share this one.
     */
    private static final Gson gson = new Gson();

    @SerializedName("class")
    private List<Category> classes;
    @SerializedName("list")
    private List<Detail> list;
    @SerializedName("filters")
    private JsonElement filters;
    /**
     * Boxed so that unset paging stays null and is omitted; an int field would always be written
     * as 0.
     */
    @SerializedName("page")
    private Integer page;
    @SerializedName("pagecount")
    private Integer pageCount;
    @SerializedName("limit")
    private Integer limit;
    @SerializedName("total")
    private Integer total;
    /**
     * Null, and so omitted, unless sniff or playDirect is called.
     */
    @SerializedName("parse")
    private Integer parse;
    @SerializedName("flag")
    private String flag;
    // A single address, or a list of name/address pairs.
    @SerializedName("url")
    private Object url;
    @SerializedName("header")
    private String header;
    @SerializedName("link")
    private String link;
    @SerializedName("episodes")
    private List<Episode> episodes;
    @SerializedName("msg")
    private String msg;

    public static MediaResult create() {
        return new MediaResult();
    }

    public static String toJson(ArrayList<Detail> list) {
        MediaResult result = create();
        result.setList(list);
        return result.toJson();
    }

    public static String toDetailJson(Detail detail) {
        // Wraps the one detail in a one-element list, so a detail reply has the same shape as a
        // list reply: {"list":[...]}.
        return toJson(new ArrayList<>(Collections.singletonList(detail)));
    }

    public static String toHomeJson(ArrayList<Category> classes, ArrayList<Detail> list) {
        MediaResult result = create();
        result.classes = classes;
        result.list = list;
        return result.toJson();
    }

    public static String buildHome(List<Category> classes, JSONObject filters) {
        MediaResult result = create();
        result.classes = classes;
        // Going through the text form makes a gson tree that is written as its own content rather
        // than as the JSONObject's internal fields; a null filters argument throws here.
        result.filters = JsonParser.parseString(filters.toString());
        return result.toJson();
    }

    public static String error(String msg) {
        MediaResult result = create();
        result.msg = msg;
        return result.toJson();
    }

    public void setList(List<Detail> list) {
        this.list = list;
    }

    /**
     * All four paging values are always set together.
     */
    public void setPaging(int page, int pageCount, int limit, int total) {
        this.page = page;
        this.pageCount = pageCount;
        this.limit = limit;
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl(List<String> urls) {
        this.url = urls;
    }

    // The header map goes out as JSON text.
    public void setHeaders(Map<String, String> headers) {
        // Because header is a String, the map ends up as escaped JSON inside the reply: {"a":"b"}
        // is written as "{\"a\":\"b\"}".
        this.header = gson.toJson(headers);
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    // The url is a web page: the host sniffs it for the stream.
    public void sniff() {
        this.parse = 1;
    }

    // The url is the stream itself: the host plays it as given.
    public void playDirect() {
        this.parse = 0;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}

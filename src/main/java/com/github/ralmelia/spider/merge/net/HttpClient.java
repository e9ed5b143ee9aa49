/*
 * Thin forwards to http.HttpClient, so the ui classes share its single OkHttpClient, its timeouts
 * and its handling of failures. The send-based calls return an empty HttpResponse on failure, and
 * get returns an empty body, while request throws and hands back an open Response.
 */
package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.merge.http.HttpResponse;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

// The calls the ui classes make, sent through http.HttpClient's shared client.
public final class HttpClient {
    /**
     * No charset is given; the form text is sent exactly as passed.
     */
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded");

    public static String get(String url, Map<String, String> headers) {
        return com.github.ralmelia.spider.merge.http.HttpClient.getString(url, headers);
    }

    // A POST with an empty body.
    public static HttpResponse post(String url, Map<String, String> headers) {
        // An empty body still has to be passed, because a null body would make the request a GET;
        // here it is a POST with zero length and no content type.
        return com.github.ralmelia.spider.merge.http.HttpClient.send(url, RequestBody.create(null, new byte[0]), headers);
    }

    public static HttpResponse post(String url, String json, Map<String, String> headers) {
        return com.github.ralmelia.spider.merge.http.HttpClient.post(url, json, headers);
    }

    // Posts a form already written out as text.
    public static HttpResponse postForm(String url, String form, Map<String, String> headers) {
        // The text must already be URL-encoded, for example a=1&b=2.
        return com.github.ralmelia.spider.merge.http.HttpClient.send(url, RequestBody.create(FORM, form), headers);
    }

    /**
     * The caller owns the returned Response and must close it.
     */
    public static Response request(String url, Map<String, String> headers) {
        return com.github.ralmelia.spider.merge.http.HttpClient.request(url, headers);
    }

    public static void log(String msg) {
        SpiderDebug.log(msg);
    }
}

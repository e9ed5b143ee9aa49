package com.github.ralmelia.spider.merge.http;

import com.github.ralmelia.crawler.SpiderDebug;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    // One client for every request of the plug-in.
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * The body only; a failure gives empty text.
     */
    public static String get(String url) {
        return getString(url, null);
    }

    /**
     * Network failures are not thrown; see send.
     */
    public static HttpResponse get(String url, Map<String, String> headers) {
        return send(url, null, headers);
    }

    public static String getString(String url, Map<String, String> headers) {
        return get(url, headers).body();
    }

    // Posts the map as a url-encoded form.
    public static HttpResponse post(String url, Map<String, String> form, Map<String, String> headers) {
        FormBody.Builder body = new FormBody.Builder();
        // Fields go out in the map's iteration order.
        for (Map.Entry<String, String> entry : form.entrySet()) body.add(entry.getKey(), entry.getValue());
        return send(url, body.build(), headers);
    }

    // Posts the text as JSON.
    public static HttpResponse post(String url, String json, Map<String, String> headers) {
        // The media type carries charset utf-8, so the text is sent as UTF-8.
        return send(url, RequestBody.create(JSON, json), headers);
    }

    public static String postForm(String url, Map<String, String> form) {
        return post(url, form, null).body();
    }

    // The open response, for callers that read its headers or stream its body; a failure is thrown.
    public static Response request(String url, Map<String, String> headers) {
        // The caller must close the Response or the connection stays held; a failed call throws
        // UncheckedIOException.
        return execute(url, null, headers);
    }

    // Reads the whole answer; a failure gives an empty one (body "", no headers).
    public static HttpResponse send(String url, RequestBody body, Map<String, String> headers) {
        // The response is closed when the block ends, so the body is read inside it, whole and in
        // memory; a non-2xx answer is returned like any other.
        try (Response response = execute(url, body, headers)) {
            return new HttpResponse(response.body().string(), response.headers().toMultimap());
        } catch (IOException | UncheckedIOException e) {
            SpiderDebug.log(e);
            return new HttpResponse("", Collections.emptyMap());
        }
    }

    // Sends a GET, or a POST when there is a body.
    private static Response execute(String url, RequestBody body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        // header() replaces an earlier value of the same name.
        if (headers != null) for (Map.Entry<String, String> entry : headers.entrySet()) builder.header(entry.getKey(), entry.getValue());
        // Without a body the builder stays a GET.
        if (body != null) builder.post(body);
        try {
            return client.newCall(builder.build()).execute();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

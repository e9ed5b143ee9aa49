/*
 * Talks to an HTTP service through HttpClient. It checks that the service answers, waits briefly
 * for it before reads, fetches fields from its JSON, posts JSON, and builds signed and search
 * URLs. The field readers call ensureProxy first, so a service that is slow to answer gets a short
 * wait. Most failures are logged through SpiderDebug and returned as empty strings or FALSE;
 * openStream and buildSignedUrl let errors through.
 */
package com.github.ralmelia.spider.merge.ui;

import android.os.SystemClock;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Proxy;
import com.github.ralmelia.spider.merge.StringTable;
import com.github.ralmelia.spider.merge.net.HttpClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONObject;

public final class SpiderHttpUtil {
    private static final String serviceUrl = StringTable.Decoder.decode(new byte[]{}, new byte[]{});

    private static final String baseUrl = StringTable.Decoder.decode(new byte[]{}, new byte[]{});

    /**
     * Wraps body as the only field of a new JSON object and posts it to a fixed URL, returning the
     * response text. On any exception it logs the message and returns "".
     */
    public static String postJson(String body) {
        try {
            String url = StringTable.Decoder.decode(new byte[]{}, new byte[]{});
            JSONObject json = new JSONObject();
            json.put(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), body);
            return HttpClient.post(url, json.toString(), null).text();
        } catch (Exception e) {
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            return "";
        }
    }

    // 最多尝试 maxRetries 次，两次之间间隔 3 秒
    public static Boolean waitForReady(int maxRetries) {
        // A count of zero or less becomes 1, so the service is probed at least once.
        maxRetries = (maxRetries <= 0) ? 1 : maxRetries;
        for (int i = 0; i < maxRetries; i++) {
            try {
                String response = HttpClient.get(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), null);
                // Only a reply equal to the expected string means ready; any other reply, or an
                // exception, moves on to the next try.
                if (StringTable.Decoder.decode(new byte[]{}, new byte[]{}).equals(response)) {
                    return Boolean.TRUE;
                }
            } catch (Exception e) {
                SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            }
            // No sleep follows the last attempt, so maxRetries of 3 waits at most about 6 seconds
            // in total.
            if (i + 1 < maxRetries) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + ie.getMessage());
                    // Restores the interrupt flag before giving up, so code further up the thread
                    // can still see the interruption.
                    Thread.currentThread().interrupt();
                    return Boolean.FALSE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Formats the current millisecond time together with a stored preference value, hashes the
     * result with CommonUtil.md5 and keeps the first 10 characters as the signature. The signature
     * goes into the URL with the encoded target, threadCount, chunkSize and the same timestamp.
     */
    public static String buildSignedUrl(String url, int threadCount, int chunkSize) {
        long timestamp = System.currentTimeMillis();
        Pattern pattern = CommonUtil.pattern; // 使用编译好的 Pattern
        String userPassword = RedirectUtil.getStringPref(StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
        String formattedInput = String.format(Locale.US, StringTable.Decoder.decode(new byte[]{}, new byte[]{}), timestamp, userPassword);
        String signature = CommonUtil.md5(formattedInput).substring(0, 10);
        // URLEncoder.encode without a charset argument uses the platform's default charset.
        return String.format(Locale.US, StringTable.Decoder.decode(new byte[]{}, new byte[]{}),
            baseUrl, URLEncoder.encode(url), threadCount, chunkSize, timestamp, signature);
    }

    public static void ensureProxy() {
        // An empty reply from serviceUrl means the service is not answering yet, which triggers
        // the log call and the wait loop.
        boolean needsPoll = HttpClient.get(serviceUrl, null).isEmpty();
        if (needsPoll) {
            HttpClient.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + Proxy.getPort() + StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
        }
        if (needsPoll) {
            // 最多再检查 3 次，每次等待 20 毫秒
            for (int attempt = 0; HttpClient.get(serviceUrl, null).isEmpty() && attempt < 3; attempt++) {
                SystemClock.sleep(20);
            }
        }
    }

    public static String fetchProxyField() {
        try {
            ensureProxy();
            // A missing field yields "" through optString; a reply that isn't valid JSON throws,
            // is caught, and also gives "".
            return new JSONObject(HttpClient.get(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), null)).optString(StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            return "";
        }
    }

    // A field of the local service's JSON, "" when it has none
    public static String getValue(String key) {
        try {
            ensureProxy();
            return new JSONObject(HttpClient.get(serviceUrl, null)).optString(key);
        } catch (Exception e) {
            SpiderDebug.log(e);
            return "";
        }
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    // 构建搜索地址
    public static String buildSearchUrl(String query) {
        // The result count passed to the format string is fixed at 10.
        return String.format(Locale.US, StringTable.Decoder.decode(new byte[]{}, new byte[]{}), serviceUrl, URLEncoder.encode(query), 10);
    }

    public static Object[] openStream(String url, Map<String, String> headers) {
        Response response = HttpClient.request(url, headers);
        String mimeType = StringTable.Decoder.decode(new byte[]{}, new byte[]{});
        Map<String, String> respHeaders = new HashMap<>();
        // Only one value is kept per header name, because OkHttp's Headers.get returns the last
        // value for that name.
        for (String key : response.headers().names()) {
            respHeaders.put(key, response.headers().get(key));
        }
        // Returns a four-element array: status 206 regardless of the real response code, a fixed
        // MIME type, the open body stream and the copied headers. The response is not closed here,
        // so closing is left to whoever reads the stream.
        return new Object[]{206, mimeType, response.body().byteStream(), respHeaders};
    }
}

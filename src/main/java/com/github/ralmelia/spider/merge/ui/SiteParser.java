/*
 * Routes search and listing requests for several remote sources to per-source parsers that fetch
 * JSON through HttpClient and flatten each item into one display string. parseResults and
 * parseList each pick a branch by testing the source string for fixed decoded markers in turn;
 * when none matches, they fall back to searchEncoded or parseSplit. The static cookie is shared
 * state: searchWithCookie fills it from response headers on first use, and parseSearch sends
 * whatever it holds at that moment. getSegment reads a saved playlist preference instead of the
 * network. parseEpisodes pages its follow-up requests through splitIntoBatches and trims each
 * reply with extractJson.
 */
package com.github.ralmelia.spider.merge.ui;

import android.text.TextUtils;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;
import com.github.ralmelia.spider.merge.Debug;
import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.net.HttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static helpers and the shared cookie, so every caller in the process sees the same
 * cookie value.
 */
public final class SiteParser {

    // 缓存的Cookie，首次请求时从响应头中拼接
    public static String cookie = "";

    /**
     * The first matching contains check wins, so reordering the branches changes which parser
     * handles a source string that holds more than one marker.
     */
    public static List<String> parseResults(String keyword, String source) {
        if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            List<String> result = new ArrayList<>();
            try {
                // The keyword is appended raw, without URL encoding, unlike in searchEncoded.
                String url = Decoder.decode(new byte[] {}, new byte[] {}) + keyword;
                Map<String, String> headers = new HashMap<>();
                headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
                String body = HttpClient.post(url, headers).body();
                // If the outer object lacks the expected key, optJSONObject yields null and the
                // chained call throws, which lands in the catch below.
                JSONArray jsonArray = new JSONObject(body).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.optJSONObject(i).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                    // Only entries whose name contains one of three fixed markers are kept; all
                    // other entries are dropped silently.
                    if (name.contains(Decoder.decode(new byte[] {}, new byte[] {})) || name.contains(Decoder.decode(new byte[] {}, new byte[] {})) || name.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
                        String t = jsonArray.optJSONObject(i).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                        String id = jsonArray.optJSONObject(i).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                        String y = jsonArray.optJSONObject(i).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                        // Each kept entry becomes a prefix followed by id, t, name and y, joined
                        // by fixed separators in that order.
                        result.add(Decoder.decode(new byte[] {}, new byte[] {}) + id + Decoder.decode(new byte[] {}, new byte[] {}) + t + Debug.decode("") + name + Debug.decode("") + y);
                    }
                }
            } catch (Exception e) {
                // Returns whatever was added before the failure, so the caller can get a partial
                // list.
                return result;
            }
            return result;
        } else if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            return parseTitles(keyword);
        } else if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            return parseGroups(keyword);
        } else if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            return searchWithCookie(keyword);
        } else {
            return searchEncoded(keyword);
        }
    }

    /**
     * Uses the same marker dispatch as parseResults. The branches differ on failure: parseDetail,
     * parseEpisodes and the inline branch return null, while parseSearch and parseSplit return a
     * list that may be empty.
     */
    public static List<String> parseList(String entry, String source) {
        if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            return parseDetail(entry);
        } else if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            List<String> res = null;
            try {
                String url = Decoder.decode(new byte[] {}, new byte[] {}) + entry;
                Map<String, String> headers = new HashMap<>();
                headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
                String body = HttpClient.post(url, headers).body();
                JSONArray jsonArray = new JSONObject(body).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
                // The list is created only after the array lookup. A missing array throws first,
                // and the catch turns res into null.
                res = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    String name = obj.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                    String remark = obj.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                    // When remark is empty or equals a fixed marker, the label is numbered by
                    // 1-based position, so the third item (i = 2) starts with "3", followed by
                    // name and one more field. Otherwise the label is name joined to remark.
                    String realName = TextUtils.isEmpty(remark) || Decoder.decode(new byte[] {}, new byte[] {}).equals(remark) ? (i + 1) + Decoder.decode(new byte[] {}, new byte[] {}) + name + Decoder.decode(new byte[] {}, new byte[] {}) + obj.optString(Decoder.decode(new byte[] {}, new byte[] {})) + Decoder.decode(new byte[] {}, new byte[] {}) : name + Decoder.decode(new byte[] {}, new byte[] {}) + remark;
                    res.add(realName);
                }
            } catch (Exception ignored) {
                // Any failure discards the items already gathered, unlike the first branch of
                // parseResults, which keeps them.
                res = null;
            }
            return res;

        } else if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            return parseEpisodes(entry);
        } else if (source.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
            return parseSearch(entry);
        } else {
            return parseSplit(entry);
        }
    }

    /**
     * Fetches one text field from the first element of a response array and flattens it with two
     * nested splits. For example, if the first split gives chunks A and B, A splits into a1 and
     * a2, and B into b1, the result is [a1, a2, b1]. String.split treats its argument as a regex
     * and drops trailing empty strings.
     */
    public static List<String> parseSplit(String entry) {
        List<String> result = new ArrayList<>();
        try {
            List<String> parts = new ArrayList<>();
            String body = HttpClient.get(Decoder.decode(new byte[] {}, new byte[] {}) + entry, null);
            String main = new JSONObject(body).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {})).optJSONObject(0).optString(Decoder.decode(new byte[] {}, new byte[] {}));
            String[] chunks = main.split(Decoder.decode(new byte[] {}, new byte[] {}));
            for (String chunk : chunks) {
                parts.addAll(Arrays.asList(chunk.split(Decoder.decode(new byte[] {}, new byte[] {}))));
            }
            // Parts are copied into the result in one step at the end, so a failure partway
            // through leaves the result empty rather than partial.
            result.addAll(parts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 辅助函数 - URL编码处理
    public static List<String> searchEncoded(String keyword) {
        List<String> res = new ArrayList<>();
        try {
            String encodedKeyword = URLEncoder.encode(keyword, Decoder.decode(new byte[] {}, new byte[] {}));
            String body = HttpClient.get(Decoder.decode(new byte[] {}, new byte[] {}) + encodedKeyword, null);
            JSONArray data = new JSONObject(body).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
            // A missing or empty data array ends the search with no results instead of throwing.
            if (data == null || data.length() == 0)
                return res;
            for (int i = 0; i < data.length(); i++) {
                String name = data.optJSONObject(i).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                String url = data.optJSONObject(i).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                String resolution = data.optJSONObject(i).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                String remarks = data.optJSONObject(i).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                res.add(Decoder.decode(new byte[] {}, new byte[] {}) + url + Debug.decode("") + resolution + Decoder.decode(new byte[] {}, new byte[] {}) + remarks + Decoder.decode(new byte[] {}, new byte[] {}) + name);
            }
        } catch (Exception ignored) {
        }
        return res;
    }

    // 提取有效JSON数据
    private static String extractJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        int firstBrace = text.indexOf(Decoder.decode(new byte[] {}, new byte[] {}));
        int lastBrace = text.lastIndexOf(Decoder.decode(new byte[] {}, new byte[] {}));
        if (firstBrace == -1 || lastBrace == -1 || firstBrace >= lastBrace) {
            return null;
        }
        return text.substring(firstBrace, lastBrace + 1);
    }

    // 从已保存的播放列表中取第number集的地址
    public static String getSegment(String link, int number) {
        // The number argument is 1-based. Every failure, including a bad index, a malformed
        // preference or a link that does not match, returns an empty string instead of throwing.
        try {
            SpiderDebug.log(Decoder.decode(new byte[] {}, new byte[] {}) + link);
            SpiderDebug.log(Decoder.decode(new byte[] {}, new byte[] {}) + number);
            String saved = RedirectUtil.getStringPref(Decoder.decode(new byte[] {}, new byte[] {}));
            SpiderDebug.log(Decoder.decode(new byte[] {}, new byte[] {}) + saved);
            // Nothing saved means no playlist to pick from.
            if (saved.isEmpty()) {
                return "";
            }

            JSONObject data = new JSONObject(saved);
            // The saved playlist is used only when the link contains the identifier stored with
            // it; otherwise it belongs to some other item.
            if (!link.contains(data.getString(Decoder.decode(new byte[] {}, new byte[] {})))) {
                return "";
            }
            JSONArray playlistArray = data.getJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
            if (playlistArray.length() == 0) {
                return "";
            }

            // number 1 reads index 0. Zero or a number past the end throws, and the catch turns
            // that into an empty string.
            String episode = playlistArray.getString(number - 1);
            // Returns the second piece of the split. An episode string without the separator
            // throws here and also ends as an empty string.
            return episode.split(Decoder.decode(new byte[] {}, new byte[] {}))[1];

        } catch (Exception e) {
            SpiderDebug.log(e);
            return "";
        }
    }

    /**
     * Sends the shared cookie as one of three headers. Results therefore depend on whether
     * searchWithCookie has already run in this process.
     */
    public static List<String> parseSearch(String entry) {
        List<String> result = new ArrayList<>();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), cookie);
            String body = HttpClient.get(Decoder.decode(new byte[] {}, new byte[] {}) + entry, headers);
            JSONArray data = new JSONObject(body).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                String title = item.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                // Items whose title contains a fixed marker are skipped.
                if (title.contains(Decoder.decode(new byte[] {}, new byte[] {}))) {
                    continue;
                }
                String name = item.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                // Items are added one by one, so a later failure still returns the earlier ones.
                result.add(title + Decoder.decode(new byte[] {}, new byte[] {}) + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Expects entry to split into at least three pieces: a url, a piece whose second sub-piece is
     * the type, and a title. Too few pieces throws and yields null.
     */
    public static List<String> parseDetail(String entry) {
        try {
            String[] inputs = entry.split(Decoder.decode(new byte[] {}, new byte[] {}));
            String url = inputs[0];
            String type = inputs[1].split(Decoder.decode(new byte[] {}, new byte[] {}))[1];
            // Math.min guards short titles: "ab" stays "ab", and "abcdef" becomes "abcd".
            String shortTitle = inputs[2].substring(0, Math.min(4, inputs[2].length()));
            String baseUrl = Decoder.decode(new byte[] {}, new byte[] {});
            String requestUrl;
            // The type selects one of three URL shapes, and only the second appends the shortened
            // title.
            if (Decoder.decode(new byte[] {}, new byte[] {}).equals(type)) {
                requestUrl = baseUrl + Decoder.decode(new byte[] {}, new byte[] {}) + url;
            } else if (Decoder.decode(new byte[] {}, new byte[] {}).equals(type)) {
                requestUrl = baseUrl + Decoder.decode(new byte[] {}, new byte[] {}) + url + Decoder.decode(new byte[] {}, new byte[] {}) + shortTitle;
            } else {
                requestUrl = baseUrl + Decoder.decode(new byte[] {}, new byte[] {}) + url + Decoder.decode(new byte[] {}, new byte[] {});
            }
            Map<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            String body = HttpClient.post(requestUrl, headers).body();
            JSONObject data = new JSONObject(body).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {}));
            List<String> list = new ArrayList<>();
            String arrayKey;
            // When the marker appears after position 0 of the request URL, the array key is the
            // second piece of the URL split. Otherwise a fixed key is used if the data has it.
            // Failing both, two fields are returned as a single-item list.
            if (requestUrl.indexOf(Decoder.decode(new byte[] {}, new byte[] {})) > 0) {
                arrayKey = requestUrl.split(Decoder.decode(new byte[] {}, new byte[] {}))[1];
            } else if (data.has(Decoder.decode(new byte[] {}, new byte[] {}))) arrayKey = Decoder.decode(new byte[] {}, new byte[] {});
            else {
                list.add(data.optString(Decoder.decode(new byte[] {}, new byte[] {})) + Decoder.decode(new byte[] {}, new byte[] {}) + data.optString(Decoder.decode(new byte[] {}, new byte[] {})));
                return list;
            }
            JSONArray collection = data.optJSONArray(arrayKey);

            // An empty collection skips the return below and falls through to null, just as an
            // exception does.
            if (collection.length() > 0) {
                for (int i = 0; i < collection.length(); i++) {
                    JSONObject item = collection.optJSONObject(i);
                    String subName = item.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                    String subUrl = item.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                    list.add(subName + Decoder.decode(new byte[] {}, new byte[] {}) + subUrl);
                }
                return list;
            }
        } catch (Exception e) {
            SpiderDebug.log(e);
        }
        return null;
    }

    /**
     * Makes one POST to get an array of identifiers, groups them thirty per string with
     * splitIntoBatches, then makes one POST per batch. Requests run one after another on the
     * calling thread.
     */
    public static List<String> parseEpisodes(String entry) {
        try {
            String url = Decoder.decode(new byte[] {}, new byte[] {}) + entry;
            Map<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            String body = HttpClient.post(url, headers).body();
            String[] batches = splitIntoBatches(new JSONObject(body).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {})));
            List<String> result = new ArrayList<>();
            for (String batch : batches) {
                String batchBody = HttpClient.post(Decoder.decode(new byte[] {}, new byte[] {}) + batch, headers).body();
                // Each batch reply is trimmed with extractJson before parsing, so any text around
                // the JSON is ignored.
                JSONArray jsonArray = new JSONObject(extractJson(batchBody)).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject plObj = jsonArray.optJSONObject(i).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {}));
                    // Only entries whose field equals a fixed marker become episodes.
                    if (Decoder.decode(new byte[] {}, new byte[] {}).equals(plObj.optString(Decoder.decode(new byte[] {}, new byte[] {})))) {
                        String name = plObj.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                        String innerP = plObj.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                        // Each label embeds the original entry together with the inner value, so
                        // the result carries enough to rebuild a request later.
                        result.add(name + Decoder.decode(new byte[] {}, new byte[] {}) + entry + Decoder.decode(new byte[] {}, new byte[] {}) + innerP + Decoder.decode(new byte[] {}, new byte[] {}));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            // A failure in any batch discards every episode already collected and returns null.
            return null;
        }
    }

    /**
     * Returns one label per result, built from a cleaned title and a name. Any failure yields the
     * list gathered so far.
     */
    public static List<String> searchWithCookie(String keyword) {
        List<String> result = new ArrayList<>();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            // Cookies are fetched only while the shared value is empty. A response that sets none
            // leaves it empty, so the next call tries again.
            if (TextUtils.isEmpty(cookie)) {
                List<String> setCookieList = HttpClient.request(Decoder.decode(new byte[] {}, new byte[] {}), headers).headers(Decoder.decode(new byte[] {}, new byte[] {}));
                for (int i = 0; i < setCookieList.size(); i++) {
                    // Keeps only the text before the first separator of each header. Two headers
                    // such as a=1 and b=2 with attributes therefore give "a=1" plus a separator,
                    // then "b=2" plus a separator.
                    String[] parts = setCookieList.get(i).split(Decoder.decode(new byte[] {}, new byte[] {}));
                    cookie += parts[0] + Decoder.decode(new byte[] {}, new byte[] {});
                }
            }
            // The same value is later reused by parseSearch.
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), cookie);
            String body = HttpClient.get(Decoder.decode(new byte[] {}, new byte[] {}) + keyword + Decoder.decode(new byte[] {}, new byte[] {}), headers);
            JSONArray data = new JSONObject(body).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                String name = item.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                // replaceAll treats the pattern as a regex and removes every match from the title.
                String title = item.optString(Decoder.decode(new byte[] {}, new byte[] {})).replaceAll(Decoder.decode(new byte[] {}, new byte[] {}), "");
                result.add(Decoder.decode(new byte[] {}, new byte[] {}) + title + Decoder.decode(new byte[] {}, new byte[] {}) + name);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Posts a form built around the keyword, and sends the same URL as one header value. Unlike
     * the other search helpers, it returns null on failure instead of a list.
     */
    public static List<String> parseGroups(String keyword) {
        try {
            List<String> result = new ArrayList<>();
            String url = Decoder.decode(new byte[] {}, new byte[] {});
            String form = Decoder.decode(new byte[] {}, new byte[] {}) + keyword + Decoder.decode(new byte[] {}, new byte[] {});
            Map<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), url);
            String body = HttpClient.postForm(url, form, headers).body();
            JSONObject data = new JSONObject(body).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {}));
            JSONArray videos = data.optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.optJSONObject(i);
                String pic = video.optJSONObject(Decoder.decode(new byte[] {}, new byte[] {})).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                JSONObject video2 = video.optJSONObject(Decoder.decode(new byte[] {}, new byte[] {}));
                JSONArray video3 = video2.optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
                // Only the first element of the nested array is checked; items whose value equals
                // a fixed marker are skipped.
                String video4 = video3.optJSONObject(0).optString(Decoder.decode(new byte[] {}, new byte[] {}));
                if (Decoder.decode(new byte[] {}, new byte[] {}).equals(video4)) {
                    continue;
                }
                // Removes two fixed substrings from the name before filtering.
                String name = video2.optString(Decoder.decode(new byte[] {}, new byte[] {})).replace(Decoder.decode(new byte[] {}, new byte[] {}), "").replace(Decoder.decode(new byte[] {}, new byte[] {}), "");
                // Keeps only names that contain the raw keyword, compared case-sensitively, so the
                // remote results are narrowed again locally.
                if (name.contains(keyword)) {
                    result.add(Decoder.decode(new byte[] {}, new byte[] {}) + name + Decoder.decode(new byte[] {}, new byte[] {}) + pic);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds each label from a nested field and the name. Any failure returns the items parsed so
     * far.
     */
    public static List<String> parseTitles(String keyword) {
        List<String> result = new ArrayList<>();
        try {
            String url = Decoder.decode(new byte[] {}, new byte[] {}) + keyword;
            Map<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[] {}, new byte[] {}), Decoder.decode(new byte[] {}, new byte[] {}));
            String body = HttpClient.post(url, headers).body();
            JSONArray data = new JSONObject(body).optJSONArray(Decoder.decode(new byte[] {}, new byte[] {}));
            for (int i = 0; i < data.length(); i++) {
                JSONObject video = data.optJSONObject(i).optJSONObject(Decoder.decode(new byte[] {}, new byte[] {}));
                String name = video.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                JSONObject video2 = video.optJSONObject(Decoder.decode(new byte[] {}, new byte[] {}));
                String video3 = video2.optString(Decoder.decode(new byte[] {}, new byte[] {}));
                result.add(Decoder.decode(new byte[] {}, new byte[] {}) + video3 + Decoder.decode(new byte[] {}, new byte[] {}) + name);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    // 每30个元素拼接成一批
    public static String[] splitIntoBatches(JSONArray originalArray) {
        // A null or empty array gives zero batches, so parseEpisodes then makes no follow-up
        // requests and returns an empty list.
        if (originalArray == null || originalArray.length() == 0) {
            return new String[0];
        }
        final int BATCH_SIZE = 30;
        int total = originalArray.length();
        // Ceiling division: 61 items give (61 + 29) / 30 = 3 batches, covering indices 0–29, 30–59
        // and 60.
        int batchCount = (total + BATCH_SIZE - 1) / BATCH_SIZE;
        String[] batches = new String[batchCount];
        for (int i = 0; i < batchCount; i++) {
            StringBuilder batchBuilder = new StringBuilder();
            int start = i * BATCH_SIZE;
            int end = Math.min(start + BATCH_SIZE, total);
            for (int j = start; j < end; j++) {
                batchBuilder.append(originalArray.optString(j));
                // Adding the separator only before the next item keeps a trailing separator off
                // the last item of each batch.
                if (j < end - 1) {
                    batchBuilder.append(Decoder.decode(new byte[] {}, new byte[] {}));
                }
            }
            batches[i] = batchBuilder.toString();
        }
        return batches;
    }
}

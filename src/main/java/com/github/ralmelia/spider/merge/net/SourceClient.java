/*
 * Wraps a cloud-share service for a media spider. It turns a share id into a share token, walks
 * the share's folders into a flat list of playable files and turns that list into a Detail. On
 * playback it saves the chosen file into the account's own folder and then asks for that file's
 * play links. The one instance from getInstance keeps the cookie, the session JSON, the last
 * merged cookie and the current SearchResult, and the private methods read and write those fields,
 * so fetchInfo must fill current before collectItems, saveFile or loadItems use it. After a
 * cookie-based playback, getPlaylist clears the account folder in batches, keeping only the file
 * it just saved.
 */
package com.github.ralmelia.spider.merge.net;

import android.text.TextUtils;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.Proxy;
import com.github.ralmelia.spider.merge.bean.Detail;
import com.github.ralmelia.spider.merge.bean.MediaResult;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.http.HttpResponse;
import com.github.ralmelia.spider.merge.model.ItemPage;
import com.github.ralmelia.spider.merge.model.ResultItem;
import com.github.ralmelia.spider.merge.model.SearchResult;
import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.ui.CommonUtil;
import com.github.ralmelia.spider.merge.ui.ConfigStore;
import com.github.ralmelia.spider.merge.ui.Notify;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;
import com.github.ralmelia.spider.merge.ui.SpiderHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds login and share state per instance; callers reach it through getInstance, so a change made
 * by one call is seen by every later call.
 */
public final class SourceClient {

    /**
     * Share lookups keyed by share id. The map is static, yet the constructor and retryRequest
     * each replace it with a new empty map, which drops every cached entry.
     */
    private static HashMap<String, SearchResult> resultCache;
    /**
     * Sent as a header value both by getHeaders and in the header map that playerContent hands to
     * the player.
     */
    private static final String clientId = Decoder.decode(new byte[]{}, new byte[]{});
    /**
     * Login cookie copied from ConfigStore by playerContent and refreshIfStale and cleared by
     * reset; getHeaders adds it only when it is non-empty.
     */
    private String cookie;
    /**
     * Parsed token JSON from ConfigStore. It is null until playerContent loads it; saveToken and
     * getTokenPlaylist read it, and a null value sends them into their catch blocks.
     */
    private JSONObject session;
    /**
     * Cookie after the first set-cookie header of the last request call has been folded in;
     * playerContent passes it to the player when it is non-empty.
     */
    private String mergedCookie;
    /**
     * SearchResult of the share that fetchInfo looked up last; collectItems, getDetail, saveFile
     * and retryRequest all read or change it.
     */
    private SearchResult current;
    /**
     * Maps a quality key from a play-link reply to the label placed before each URL in a playlist.
     * get returns null for a key with no entry, and that null goes into the list as it is.
     */
    private final HashMap<String, String> typeNames;

    /**
     * Runs the permission check, fills typeNames with six pairs, replaces the shared cache with an
     * empty map and sends one GET whose body is read and dropped. The constructor is
     * package-private, so instances come through getInstance.
     */
    SourceClient() {
        Init.checkPermission();
        new ArrayList<>();
        this.typeNames = new HashMap<>();
        this.typeNames.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        this.typeNames.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        this.typeNames.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        this.typeNames.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        this.typeNames.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        this.typeNames.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        resultCache = new HashMap<>();
        // cookie is still null at this point, so getHeaders sends this request without a cookie
        // header.
        HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}), this.getHeaders()).body();
        SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Depth-first walk of one share folder. Each listing page is fetched in turn, the video files
     * on it are appended to results, and subfolders are walked only after the last page, so a
     * folder's own files come before those of its subfolders. The method does nothing when current
     * has no share.
     */
    private void collectItems(String shareId, ResultItem folder, List<ResultItem> results) {
        if (this.current.getShare() == null) {
            return;
        }
        String folderFid = folder.getFid();
        ArrayList<ResultItem> subFolders = new ArrayList<>();
        List<ResultItem> videos = new ArrayList<>();
        // Pages are numbered from 1 and each request asks for 100 entries.
        int page = 1;
        while (true) {
            StringBuilder builder = new StringBuilder();
            Appender.append(new byte[]{}, new byte[]{}, builder, shareId);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(URLEncoder.encode(this.current.getShare().getToken()));
            Appender.append(new byte[]{}, new byte[]{}, builder, folderFid);
            // The page number and a fixed page size of 100 go into the query; the paging test
            // below assumes the same 100.
            builder.append(Decoder.decode(new byte[]{}, new byte[]{})).append(page)
                    .append(Decoder.decode(new byte[]{}, new byte[]{})).append(100);
            // The listing GET carries the default headers through signedRequest; a body that
            // Joiner cannot parse throws out of this method to its caller.
            String body = this.signedRequest(Codec.finish(new byte[]{}, new byte[]{}, builder));
            for (ResultItem child : Joiner.fromJson(body, ItemPage.class).getData().getList()) {
                if (child.isDirectory()) {
                    subFolders.add(child);
                    continue;
                }
                // Keeps files whose category is 1 or whose extension is in CommonUtil's format
                // list. && binds tighter than ||, so both tests need isFile, and directories have
                // already been set aside above.
                if (child.isFile() && child.getCategory() == 1 || child.isFile() && CommonUtil.getFormats().contains(child.getExtension())) {
                    // The parent name is set only when the folder's name differs from the share
                    // title, so files in a folder named like the share carry none.
                    if (!this.current.getShare().getTitle().equals(folder.getName())) {
                        child.setParentName(folder.getName());
                    }
                    videos.add(child);
                }
            }
            // videos is flushed into results after every page and swapped for a fresh list, so
            // each page's files are added exactly once.
            if (!videos.isEmpty()) {
                results.addAll(videos);
                videos = new ArrayList<>();
            }
            try {
                // If the metadata object or one of its two numbers is missing, the exception is
                // swallowed and the walk goes on to subfolders as if this were the last page.
                JSONObject metadata = new JSONObject(body).getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                int totalCount = metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                int pageSize = metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                // Fetches another page only when the total is above 100, the pages read so far do
                // not cover it exactly and the size field reads 100. Example: with a total of 200
                // and a size of 100, page 1 continues because 100 differs from 200, and page 2
                // stops because 2*100 equals 200. A total of 100 or less never goes past page 1.
                if (totalCount > 100 && page * 100 != totalCount && pageSize == 100) {
                    page++;
                    continue;
                }
            } catch (Exception ignored) {
            }
            // Subfolders share the same results list, so the recursion appends to one flat list in
            // walk order.
            for (ResultItem child : subFolders) {
                this.collectItems(shareId, child, results);
            }
            return;
        }
    }

    /**
     * POSTs the map as JSON with the default headers and rebuilds mergedCookie from cookie,
     * swapping in the name=value pair of the first set-cookie header. It returns the raw response
     * body for its callers to parse.
     */
    private String request(String url, Map<String, Object> body) {
        HttpResponse response = HttpClient.post(url, new JSONObject(body).toString(), this.getHeaders());
        List<String> setCookies = response.headers().get(Decoder.decode(new byte[]{}, new byte[]{}));
        // mergedCookie is reset to the plain cookie on every call, so a set-cookie from an earlier
        // call does not carry over to this one.
        this.mergedCookie = this.cookie;
        if (setCookies != null && setCookies.size() > 0) {
            String oldCookie = this.mergedCookie;
            String newCookie = setCookies.get(0);
            String full = "";
            try {
                // Keeps the text before the first separator, then splits it into name and value;
                // the -1 limit keeps a trailing empty value. If any step throws, for instance on a
                // pair with no second part or a null cookie, full stays empty and mergedCookie
                // ends up empty.
                String cleanCookie = newCookie.split(Decoder.decode(new byte[]{}, new byte[]{}))[0];
                String cookieName = cleanCookie.split(Decoder.decode(new byte[]{}, new byte[]{}))[0];
                String cookieValue = cleanCookie.split(Decoder.decode(new byte[]{}, new byte[]{}), -1)[1];
                String[] parts = oldCookie.split(Decoder.decode(new byte[]{}, new byte[]{}));
                String merged = "";
                for (String part : parts) {
                    // An old part containing the cookie name is replaced by the new pair, and
                    // every part, changed or not, is rejoined with a separator after it. indexOf
                    // matches substrings, so a part whose text merely contains the name is
                    // replaced as well.
                    merged = merged + (part.indexOf(cookieName) >= 0 ? cleanCookie : part) + Decoder.decode(new byte[]{}, new byte[]{});
                }
                // When no old part held the name, the new pair is added at the end.
                full = !merged.contains(cookieName) ? merged + cleanCookie : merged;
            } catch (Exception ignored) {
            }
            this.mergedCookie = full;
        }
        SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
        return response.body();
    }

    /**
     * Builds a Detail for one share. fetchInfo must return a token, then collectItems walks from
     * fid, and the flat file list is stored on current and turned into one play entry per file.
     * CommonUtil's empty detail comes back when the token is empty or no playable file is found.
     */
    public final Detail getDetail(String shareId, String fid, String site) {
        if (TextUtils.isEmpty(this.fetchInfo(shareId))) {
            return CommonUtil.emptyDetail();
        }
        ArrayList<ResultItem> items = new ArrayList<>();
        ResultItem folder = new ResultItem();
        folder.setFid(fid);
        this.collectItems(shareId, folder, items);
        if (items.size() < 1) {
            return CommonUtil.emptyDetail();
        }
        this.current.setItems(items);
        List<String> eps = Arrays.asList(new String[]{});
        ArrayList<String> playUrls = new ArrayList<>();
        ArrayList<String> playGroups = new ArrayList<>();
        for (ResultItem item : items) {
            String prefix;
            // An item with a non-empty tag gets a prefix built from a decoded constant and the
            // trimmed tag; the rest get an empty prefix.
            if (item.getTag() != null && !item.getTag().isEmpty()) {
                StringBuilder builder = new StringBuilder()
                        .append(Decoder.decode(new byte[]{}, new byte[]{})).append(item.getTag().trim());
                prefix = Codec.finish(new byte[]{}, new byte[]{}, builder);
            } else {
                prefix = "";
            }
            // Each entry is the prefix plus the name with one decoded substring removed, then the
            // size, the share id, the fid and the item token joined by decoded separators.
            StringBuilder builder = Builders.of(Builders.of(prefix).append(item.getName()).toString()
                    .replace(Decoder.decode(new byte[]{}, new byte[]{}), ""));
            builder.append(item.getSize());
            Appender.append(new byte[]{}, new byte[]{}, builder, shareId);
            String url = builder.append(Decoder.decode(new byte[]{}, new byte[]{})).append(item.getFid())
                    .append(Decoder.decode(new byte[]{}, new byte[]{})).append(item.getToken()).toString();
            // A non-empty site that lacks the decoded marker is appended together with the item
            // name; an empty or null site leaves the URL unchanged.
            if (!TextUtils.isEmpty(site) && !site.contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                StringBuilder siteBuilder = Builders.of(url);
                Appender.append(new byte[]{}, new byte[]{}, siteBuilder, site);
                url = siteBuilder.append(Decoder.decode(new byte[]{}, new byte[]{})).append(item.getName()).toString();
            }
            playUrls.add(url);
        }
        for (int playIndex = 0; playIndex < eps.size(); playIndex++) {
            playGroups.add(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), playUrls));
        }
        Detail detail = new Detail();
        detail.setVodId(shareId);
        detail.setVodContent(shareId);
        detail.setVodPic("");
        // A share-less result falls back to a decoded title.
        detail.setVodName(this.current.getShare() == null
                ? Decoder.decode(new byte[]{}, new byte[]{}) : this.current.getShare().getTitle());
        detail.setVodPlayUrl(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), playGroups));
        detail.setVodPlayFrom(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), eps));
        detail.setTypeName(Decoder.decode(new byte[]{}, new byte[]{}));
        return detail;
    }

    /**
     * Playback entry point. params holds the share id and fid first, an optional site third and
     * two values at indexes 3 and 4 used only in the proxy link. Without a stored cookie it shows
     * a notice and returns an error result. Otherwise it loads or renews the session, uses
     * getTokenPlaylist when that works, falls back to getPlaylist when it does not, and returns a
     * MediaResult string with the playlist and headers.
     */
    public final String playerContent(String[] params) {
        String defaultSite = "";
        if (TextUtils.isEmpty(ConfigStore.getCookie())) {
            Notify.show(Decoder.decode(new byte[]{}, new byte[]{}));
            return MediaResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
        }
        // cookie is set before any request here, so getHeaders, in this method and in everything
        // it calls, carries it.
        this.cookie = ConfigStore.getCookie();
        HashMap<String, String> headerMap = new HashMap<>();
        // No request has run yet in this call, so mergedCookie still holds what the previous
        // request call left, possibly from an earlier playback.
        if (!TextUtils.isEmpty(this.mergedCookie)) {
            headerMap.put(Decoder.decode(new byte[]{}, new byte[]{}), this.mergedCookie);
        }
        headerMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headerMap.put(Decoder.decode(new byte[]{}, new byte[]{}), clientId);
        // May queue the daily ClientTask; see refreshIfStale for the once-a-day test.
        this.refreshIfStale();
        boolean useToken = true;
        try {
            // The session is reloaded from ConfigStore when none is held or when one decoded field
            // is non-zero; a session already held with that field at zero is reused without
            // checking its expiry.
            if (this.session == null || this.session.optInt(Decoder.decode(new byte[]{}, new byte[]{})) != 0) {
                String loginData = ConfigStore.getToken();
                SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
                // An empty stored token throws into the catch below, which switches to the
                // cookie-based path.
                if (TextUtils.isEmpty(loginData)) {
                    throw new Exception(Decoder.decode(new byte[]{}, new byte[]{}));
                }
                this.session = new JSONObject(loginData);
                // refresh the token when it expires within two hours
                if (this.session.optLong(Decoder.decode(new byte[]{}, new byte[]{}))
                        + this.session.optLong(Decoder.decode(new byte[]{}, new byte[]{}))
                        - System.currentTimeMillis() / 1000L <= 7200L) {
                    // Example: if the two stored fields add up to 10000 seconds past now, 10000 is
                    // above 7200 and no renewal runs; at 7000 it runs. saveToken gets an empty
                    // userId, so it takes the grant pair from the session, and any failure is
                    // swallowed.
                    try {
                        String currentTime = "" + System.currentTimeMillis();
                        String uid = this.session.optString(Decoder.decode(new byte[]{}, new byte[]{}));
                        this.saveToken(CommonUtil.md5(uid + currentTime), uid, "");
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
            // Any failure in this block, such as a stored token that is not valid JSON, falls back
            // to the cookie-based playlist.
            useToken = false;
        }
        List<String> playlist;
        if (useToken) {
            // A missing third param falls back to the empty default site.
            playlist = this.getTokenPlaylist(params[0], params[1], params.length > 2 ? params[2] : defaultSite);
            // On the token path two decoded headers are removed from the map that goes to the
            // player.
            headerMap.remove(Decoder.decode(new byte[]{}, new byte[]{}));
            headerMap.remove(Decoder.decode(new byte[]{}, new byte[]{}));
        } else {
            playlist = this.getPlaylist(params[0], params[1], params.length > 2 ? params[2] : defaultSite, Boolean.TRUE);
        }
        // waitForReady(5) is evaluated before the length check, so it runs even with fewer than
        // five params; the proxy link is added only when it returns true and both extra params
        // exist.
        if (SpiderHttpUtil.waitForReady(5) && params.length > 4) {
            StringBuilder builder = new StringBuilder().append(Proxy.getUrl())
                    .append(Decoder.decode(new byte[]{}, new byte[]{})).append(params[3])
                    .append(Decoder.decode(new byte[]{}, new byte[]{})).append(params[4]);
            // The proxy link joins Proxy.getUrl with params 3 and 4 through decoded separators.
            String proxyUrl = Codec.finish(new byte[]{}, new byte[]{}, builder);
            MediaResult result = new MediaResult();
            result.setUrl(playlist);
            result.setLink(proxyUrl);
            result.playDirect();
            result.setHeaders(headerMap);
            return result.toString();
        }
        // Without the proxy link the result carries only the playlist and the headers.
        MediaResult result = new MediaResult();
        result.setUrl(playlist);
        result.playDirect();
        result.setHeaders(headerMap);
        return result.toString();
    }

    /**
     * Returns the share token for id. A cached entry that reports isValid for id is served without
     * a request; otherwise the id and an empty second field are POSTed, and the reply is parsed
     * into a SearchResult, marked, cached and made current. An empty string comes back when the
     * reply has no share or fails to parse. A reply without a share is still cached, and after a
     * parse failure current keeps whatever the cache held, possibly null.
     */
    public final String fetchInfo(String id) {
        this.current = resultCache.get(id);
        if (this.current != null && this.current.isValid(id)) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + this.current.toString());
        }
        if (this.current != null && this.current.isValid(id)) {
            return this.current.getShare().getToken();
        }
        String url = Decoder.decode(new byte[]{}, new byte[]{});
        JsonObject param = new JsonObject();
        param.addProperty(Decoder.decode(new byte[]{}, new byte[]{}), id);
        param.addProperty(Decoder.decode(new byte[]{}, new byte[]{}), "");
        String body = HttpClient.post(url, param.toString(), this.getHeaders()).body();
        StringBuilder builder = new StringBuilder();
        Appender.append(new byte[]{}, new byte[]{}, builder, id);
        SpiderDebug.log(builder.append(Decoder.decode(new byte[]{}, new byte[]{})).append(body).toString());
        try {
            SearchResult result = new Gson().fromJson(body, SearchResult.class);
            this.current = result;
            result.setShareId(id);
            result.markFetched();
            resultCache.put(id, this.current);
            if (this.current.getShare() == null) {
                return "";
            }
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + this.current.getShare().getToken());
            return this.current.getShare().getToken();
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
            return "";
        }
    }

    /**
     * Trades login data for a token. It builds a GET URL from an md5 of appId and the current
     * time, the appId, the uid and the account, sends timestamp and digest headers, and on a zero
     * status passes the signature, the appId as account and a field of the reply to saveToken. It
     * returns false on a non-zero status, a non-JSON body or a failed save.
     */
    public final boolean login(JSONObject loginInfo) {
        String currentTime = "" + System.currentTimeMillis();
        String uid = loginInfo.optString(Decoder.decode(new byte[]{}, new byte[]{}));
        String account = loginInfo.optString(Decoder.decode(new byte[]{}, new byte[]{}));
        String appId = loginInfo.optString(Decoder.decode(new byte[]{}, new byte[]{}));
        // One millisecond time string feeds this md5, the digest and the timestamp header, so all
        // three use the same value.
        String signature = CommonUtil.md5(appId + currentTime);
        StringBuilder builder = new StringBuilder();
        Appender.append(new byte[]{}, new byte[]{}, builder, signature);
        Appender.append(new byte[]{}, new byte[]{}, builder, appId);
        Appender.append(new byte[]{}, new byte[]{}, builder, uid);
        String apiUrl = Appender.appendToString(new byte[]{}, new byte[]{}, builder, account);
        // The digest is an md5 of a decoded template filled with the same time string.
        String digest = CommonUtil.md5(String.format(Decoder.decode(new byte[]{}, new byte[]{}), currentTime));
        HashMap<String, String> headers = new HashMap<>();
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), currentTime);
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), digest);
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), uid);
        String body = HttpClient.getString(apiUrl, headers);
        try {
            JSONObject response = new JSONObject(body);
            if (response.optInt(Decoder.decode(new byte[]{}, new byte[]{})) == 0) {
                return this.saveToken(signature, appId, response.optString(Decoder.decode(new byte[]{}, new byte[]{})));
            }
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
        }
        return false;
    }

    /**
     * Picks one host at random from a decoded setting split on a separator and runs resolvePlayUrl
     * on it. A non-empty result stores the current second under a decoded key, which
     * refreshIfStale reads to skip the rest of that day. An empty setting splits into one empty
     * entry, which resolvePlayUrl does not match.
     */
    public static void refreshDaily(SourceClient client) {
        if (SpiderHttpUtil.waitForReady(5)) {
            String[] hosts = SpiderHttpUtil.getValue(Decoder.decode(new byte[]{}, new byte[]{}))
                    .split(Decoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(client.resolvePlayUrl(hosts[new Random().nextInt(hosts.length)].trim()))) {
                RedirectUtil.putLong(Decoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis() / 1000L);
            }
        }
    }

    /**
     * POSTs one batch of file ids with an empty list and the number 2, up to three times, stopping
     * once the reply carries a non-empty task id. syncBatches ignores the returned flag.
     */
    private boolean sendBatch(List<String> pids) {
        try {
            String taskId = "";
            for (int retry = 0; retry < 3; retry++) {
                String url = Decoder.decode(new byte[]{}, new byte[]{});
                HashMap<String, Object> params = new HashMap<>();
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), pids);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), new ArrayList<>());
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 2);
                String response = this.request(url, params);
                SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + response);
                taskId = new JSONObject(response)
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                if (!TextUtils.isEmpty(taskId)) {
                    break;
                }
            }
            return !TextUtils.isEmpty(taskId);
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
            return true;
        }
    }

    /**
     * Saves one file of the current share into the account folder and returns the saved file's id,
     * fid itself on status 41017, or an empty string on any failure. The file's own token comes
     * from current's item list, which fetchInfo and loadItems fill when it is empty. A started
     * task is polled up to five times one second apart, and with retry true and no id found, the
     * whole save runs once more with retry false.
     */
    private String saveFile(String shareId, String fid, String site, Boolean retry) {
        try {
            List<ResultItem> items = this.current.getItems();
            if (items == null || items.size() == 0) {
                this.fetchInfo(shareId);
                this.loadItems(shareId);
                items = this.current.getItems();
            }
            String fidToken = "";
            if (items != null && items.size() > 0) {
                for (ResultItem item : items) {
                    // Items are matched through EpisodeCollector.matches, whereas retryRequest
                    // compares fids with Objects.equals.
                    if (EpisodeCollector.matches(item.getFid(), fid)) {
                        fidToken = item.getToken();
                        break;
                    }
                }
            }
            // A fid that matches no item ends the save with an empty result before any request is
            // sent.
            if (fidToken.isEmpty()) {
                return "";
            }
            // getFolderId may create the folder; when it fails it returns a decoded fallback, and
            // that value is still sent here.
            String folderId = this.getFolderId();
            String url = Decoder.decode(new byte[]{}, new byte[]{});
            HashMap<String, Object> params = new HashMap<>();
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), shareId);
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), this.current.getShare().getToken());
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), folderId);
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(fid));
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(fidToken));
            JSONObject response = new JSONObject(this.request(url, params));
            // 41017: the file is already saved
            if (response.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 41017) {
                return fid;
            }
            // One status field must be 200 and another 0, or retryRequest refetches the share and
            // resends. After a retry only 41017 and 200 are tested.
            if (response.getInt(Decoder.decode(new byte[]{}, new byte[]{})) != 200
                    || response.getInt(Decoder.decode(new byte[]{}, new byte[]{})) != 0) {
                response = this.retryRequest(response, shareId, fid, params);
                if (response == null) {
                    return "";
                }
                if (response.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 41017) {
                    return fid;
                }
                if (response.getInt(Decoder.decode(new byte[]{}, new byte[]{})) != 200) {
                    return "";
                }
            }
            // A reply without the data object throws here, and the catch returns an empty string.
            String taskId = response.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optString(Decoder.decode(new byte[]{}, new byte[]{}));
            JSONArray savedFids = new JSONArray();
            for (int i = 0; i < 5; i++) {
                // Each poll URL carries the task id, a try counter starting at 1 and the current
                // time.
                String taskUrl = Decoder.decode(new byte[]{}, new byte[]{}) + taskId
                        + Decoder.decode(new byte[]{}, new byte[]{}) + (i + 1)
                        + Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
                savedFids = new JSONObject(this.signedRequest(taskUrl))
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
                // Polling stops as soon as the saved-id array has an entry; otherwise it waits one
                // second, so five misses take about five seconds.
                if (savedFids.length() > 0) {
                    break;
                }
                TimeUnit.SECONDS.sleep(1L);
            }
            // The second call gets FALSE, so there is at most one extra save. Example: five empty
            // polls trigger a second save; if that also finds nothing, optString(0) on the empty
            // array returns an empty string.
            return retry.booleanValue() && savedFids.length() == 0
                    ? this.saveFile(shareId, fid, site, Boolean.FALSE) : savedFids.optString(0);
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
            return "";
        }
    }

    /**
     * Lists every file in the account folder page by page, drops any id matching keepFid and sends
     * the rest to sendBatch in groups of 50. It sends nothing when the folder id equals a decoded
     * value or when listing fails part way, since the catch returns before the batching step.
     */
    private void syncBatches(String keepFid) {
        ArrayList<String> fids = new ArrayList<>();
        try {
            String folderId = this.getFolderId();
            // A folder id equal to this decoded value skips the cleanup.
            if (folderId.equals(Decoder.decode(new byte[]{57}, new byte[]{}))) {
                return;
            }
            this.getDayStartMillis();
            int page = 1;
            while (true) {
                // The listing URL is filled with the folder id, the page number and a page size of
                // 100.
                String url = String.format(Decoder.decode(new byte[]{}, new byte[]{}), folderId,
                        page, 100);
                JSONObject response = new JSONObject(this.signedRequest(url));
                JSONArray files = response.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .getJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
                for (int i = 0; i < files.length(); i++) {
                    fids.add(files.getJSONObject(i).getString(Decoder.decode(new byte[]{}, new byte[]{})));
                }
                JSONObject pageInfo = response.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                // The loop stops when two counters in the page info differ or the first is zero;
                // only equal non-zero values move to the next page.
                if (pageInfo.getInt(Decoder.decode(new byte[]{}, new byte[]{}))
                        != pageInfo.getInt(Decoder.decode(new byte[]{}, new byte[]{}))
                        || pageInfo.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 0) {
                    break;
                }
                page++;
            }
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
            return;
        }
        if (fids.size() != 0) {
            Iterator<String> it = fids.iterator();
            while (it.hasNext()) {
                // Removes ids matching keepFid so the file just saved for playback stays in the
                // folder.
                if (EpisodeCollector.matches(keepFid, it.next())) {
                    it.remove();
                }
            }
            int size = fids.size();
            // The batch count rounds up. Example: 120 ids give ceil(2.4) = 3 batches over indexes
            // 0-50, 50-100 and 100-120; each subList is copied into its own list.
            int total = (int) Math.ceil((double) size / 50);
            for (int i = 0; i < total; i++) {
                int startIdx = i * 50;
                int endIdx = Math.min(startIdx + 50, size);
                this.sendBatch(new ArrayList<>(fids.subList(startIdx, endIdx)));
            }
        }
    }

    /**
     * Returns Holder.INSTANCE, so every caller shares its cookie, session, merged cookie and
     * current share.
     */
    public static SourceClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Sends a GET with the default headers and returns the body as text.
     */
    private String signedRequest(String url) {
        return HttpClient.getString(url, this.getHeaders());
    }

    /**
     * Looks for an entry with a decoded name among the listed folders whose decoded boolean field
     * is true, and creates one when none matches. Returns its id, or a decoded fallback value when
     * listing or creating fails.
     */
    private String getFolderId() {
        String folderName = Decoder.decode(new byte[]{}, new byte[]{});
        try {
            String url = Decoder.decode(new byte[]{}, new byte[]{});
            JSONArray folders = new JSONObject(this.signedRequest(url))
                    .getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .getJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            String folderId = "";
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = (JSONObject) folders.get(i);
                if (folder.getBoolean(Decoder.decode(new byte[]{}, new byte[]{}))
                        && folder.getString(Decoder.decode(new byte[]{}, new byte[]{})).equals(folderName)) {
                    folderId = folder.getString(Decoder.decode(new byte[]{}, new byte[]{}));
                    break;
                }
            }
            // An empty id means no listed entry matched.
            if (!folderId.equals("")) {
                return folderId;
            }
            // the folder does not exist yet, create it
            String createUrl = Decoder.decode(new byte[]{}, new byte[]{});
            HashMap<String, Object> params = new HashMap<>();
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), folderName);
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
            params.put(Decoder.decode(new byte[]{}, new byte[]{}), Boolean.FALSE);
            // Creation goes through request, so it also rebuilds mergedCookie.
            return new JSONObject(this.request(createUrl, params))
                    .getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .getString(Decoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
            return Decoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Builds a new map on each call: the cookie when it is set, one fixed header and clientId.
     */
    private Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(this.cookie)) {
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), this.cookie);
        }
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), clientId);
        return headers;
    }

    /**
     * Takes a share id from the first group of a decoded pattern in vodUrl, builds its Detail,
     * picks a random play entry and splits it into share id, fid and site, then saves that file
     * with retry. Returns the saved id, or an empty string when nothing matches, nothing is
     * playable or anything throws.
     */
    private String resolvePlayUrl(String vodUrl) {
        try {
            Matcher matcher = Pattern.compile(Decoder.decode(new byte[]{}, new byte[]{})).matcher(vodUrl);
            if (!matcher.find()) {
                return "";
            }
            String shareId = matcher.group(1);
            Detail detail = this.getDetail(shareId, "", "");
            if (TextUtils.isEmpty(detail.getVodPlayUrl())) {
                return "";
            }
            String[] urlGroups = detail.getVodPlayUrl().split(Decoder.decode(new byte[]{}, new byte[]{}));
            ArrayList<String> validUrls = new ArrayList<>();
            for (String group : urlGroups) {
                // Only groups with at least two parts count, and the second part is taken as the
                // play entry.
                String[] parts = group.split(Decoder.decode(new byte[]{}, new byte[]{}));
                if (parts.length >= 2) {
                    validUrls.add(parts[1]);
                }
            }
            if (!validUrls.isEmpty()) {
                String[] playParams = validUrls.get(new Random().nextInt(validUrls.size()))
                        .split(Decoder.decode(new byte[]{}, new byte[]{}));
                // An entry that splits into fewer than three pieces leaves nothing to save.
                if (playParams.length >= 3) {
                    // getDetail already looked up this share; this call sets current from the
                    // cache again before saveFile reads it.
                    this.fetchInfo(shareId);
                    return this.saveFile(playParams[0], playParams[1], playParams[2], Boolean.TRUE);
                }
            }
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err.getMessage());
        }
        return "";
    }

    /**
     * POSTs a JSON body with the signature, the account, a set of fixed decoded fields and one
     * grant pair chosen by userId. On status 200 it adds the current second and the account to the
     * data object and stores it in ConfigStore. Returns true only on that path.
     */
    private boolean saveToken(String signature, String account, String userId) {
        try {
            String url = Decoder.decode(new byte[]{}, new byte[]{});
            JSONObject body = new JSONObject();
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), signature);
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), account);
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            body.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            String grantKey;
            String grantValue;
            // An empty userId takes the grant value from the session, which must then be loaded; a
            // non-empty userId is sent as the value itself.
            if (TextUtils.isEmpty(userId)) {
                grantKey = Decoder.decode(new byte[]{}, new byte[]{});
                grantValue = this.session.optString(Decoder.decode(new byte[]{}, new byte[]{}));
            } else {
                grantKey = Decoder.decode(new byte[]{}, new byte[]{});
                grantValue = userId;
            }
            body.put(grantKey, grantValue);
            HashMap<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            JSONObject response = new JSONObject(HttpClient.post(url, body.toString(), headers).body());
            if (response.optInt(Decoder.decode(new byte[]{}, new byte[]{})) == 200) {
                JSONObject data = response.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                long now = System.currentTimeMillis() / 1000L;
                // The time stored here is in seconds, matching the seconds arithmetic in
                // playerContent's expiry test.
                data.put(Decoder.decode(new byte[]{}, new byte[]{}), now);
                data.put(Decoder.decode(new byte[]{}, new byte[]{}), account);
                ConfigStore.saveToken(data.toString());
                return true;
            }
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
        }
        return false;
    }

    /**
     * Called by saveFile after a failed save. Status 32003 shows a notice and returns null.
     * Otherwise it empties resultCache, fetches the share again, reloads its items, puts the new
     * share token and the file's new token into params (saveFile's map, changed in place) and
     * resends to a decoded URL with the time appended. Returns null when the share cannot be
     * fetched or anything throws.
     */
    private JSONObject retryRequest(JSONObject response, String shareId, String fid, Map<String, Object> params) {
        try {
            if (response.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 32003) {
                Notify.show(Decoder.decode(new byte[]{}, new byte[]{}));
                return null;
            }
            // A new empty cache forces fetchInfo to ask the server instead of reusing the old
            // entry.
            resultCache = new HashMap<>();
            if (!TextUtils.isEmpty(this.fetchInfo(shareId))) {
                this.loadItems(shareId);
                String fidToken = "";
                for (ResultItem item : this.current.getItems()) {
                    // A fid that is not found leaves an empty token in the resent request.
                    if (Objects.equals(item.getFid(), fid)) {
                        fidToken = item.getToken();
                        break;
                    }
                }
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), this.current.getShare().getToken());
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(fidToken));
                String url = Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
                return new JSONObject(this.request(url, params));
            }
        } catch (Exception err) {
            SpiderDebug.log(err);
        }
        return null;
    }

    /**
     * Walks the whole share from the root, using an empty fid, and stores the flat list on
     * current.
     */
    private void loadItems(String shareId) {
        ArrayList<ResultItem> items = new ArrayList<>();
        ResultItem rootItem = new ResultItem();
        rootItem.setFid("");
        this.collectItems(shareId, rootItem, items);
        this.current.setItems(items);
    }

    /**
     * Clears the in-memory cookie and session, two stored keys and two preferences; mergedCookie,
     * current and the share cache are left as they were.
     */
    public final void reset() {
        this.cookie = "";
        this.session = null;
        CommonUtil.clearKey(Decoder.decode(new byte[]{}, new byte[]{}));
        CommonUtil.clearKey(Decoder.decode(new byte[]{}, new byte[]{}));
        RedirectUtil.putPref(Decoder.decode(new byte[]{}, new byte[]{}), "");
        RedirectUtil.putPref(Decoder.decode(new byte[]{}, new byte[]{}), "");
    }

    /**
     * Saves the file, then asks for play links with a signed GET built from the session's uid and
     * token and the saved id. The list alternates a typeNames label and a URL for each link whose
     * decoded flag is 1. An empty list comes back on a failed save, a non-zero status or any
     * exception, including a null session.
     */
    public final List<String> getTokenPlaylist(String shareId, String fid, String site) {
        try {
            this.fetchInfo(shareId);
            String savedFid = this.saveFile(shareId, fid, site, Boolean.TRUE);
            if (TextUtils.isEmpty(savedFid)) {
                return new ArrayList<>();
            }
            String currentTime = "" + System.currentTimeMillis();
            String uid = this.session.optString(Decoder.decode(new byte[]{}, new byte[]{}));
            String clientName = Decoder.decode(new byte[]{}, new byte[]{});
            // The signature is an md5 of uid plus the same time string that goes into the
            // timestamp header.
            String signature = CommonUtil.md5(uid + currentTime);
            String token = this.session.optString(Decoder.decode(new byte[]{}, new byte[]{}));
            String digest = CommonUtil.md5(String.format(Decoder.decode(new byte[]{}, new byte[]{}), currentTime));
            String url = Decoder.decode(new byte[]{}, new byte[]{}) + signature
                    + Decoder.decode(new byte[]{}, new byte[]{}) + token
                    + Decoder.decode(new byte[]{}, new byte[]{}) + uid
                    + Decoder.decode(new byte[]{}, new byte[]{}) + savedFid
                    + Decoder.decode(new byte[]{}, new byte[]{});
            HashMap<String, String> clientHeaders = new HashMap<>();
            clientHeaders.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            clientHeaders.put(Decoder.decode(new byte[]{}, new byte[]{}), currentTime);
            clientHeaders.put(Decoder.decode(new byte[]{}, new byte[]{}), digest);
            clientHeaders.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            clientHeaders.put(Decoder.decode(new byte[]{}, new byte[]{}), clientName);
            JSONObject response = new JSONObject(HttpClient.getString(url, clientHeaders));
            if (response.optInt(Decoder.decode(new byte[]{}, new byte[]{})) != 0) {
                return new ArrayList<>();
            }
            JSONArray links = response.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            ArrayList<String> playlist = new ArrayList<>();
            for (int i = 0; i < links.length(); i++) {
                JSONObject linkObj = links.optJSONObject(i);
                // Example: two links with the flag at 1 give four entries, label, URL, label, URL;
                // links with other values are skipped.
                if (linkObj.optInt(Decoder.decode(new byte[]{}, new byte[]{})) == 1) {
                    playlist.add(this.typeNames.get(linkObj.optString(Decoder.decode(new byte[]{}, new byte[]{}))));
                    playlist.add(linkObj.optString(Decoder.decode(new byte[]{}, new byte[]{})));
                }
            }
            return playlist;
        } catch (Exception err) {
            SpiderDebug.log(err);
            return new ArrayList<>();
        }
    }

    /**
     * Queues ClientTask only when the stored stamp, in seconds, falls before the start of the
     * current UTC day, since now - now % 86400 cuts epoch seconds to a UTC day boundary. Example:
     * with now at 172800 + 500 the day start is 172800, so a stamp of 172900 skips and a stamp of
     * 100000 runs. The stamp is written only when refreshDaily succeeds, so a failing day queues
     * the task again on each call.
     */
    public final void refreshIfStale() {
        long lastRun = RedirectUtil.getLong(Decoder.decode(new byte[]{}, new byte[]{}));
        long now = System.currentTimeMillis() / 1000L;
        if (lastRun >= now - now % 86400L) {
            return;
        }
        // The assignment sits inside the test, so cookie is overwritten even when ConfigStore
        // returns an empty value, and the task is then skipped.
        if (TextUtils.isEmpty(this.cookie = ConfigStore.getCookie())) {
            return;
        }
        Init.execute(new ClientTask(this, 1));
    }

    /**
     * Cookie-based path: saves the file, POSTs its saved id with two decoded fields and collects a
     * label and a URL for each quality whose decoded flag is true. When shouldFallback is true and
     * nothing was found, it runs once more with FALSE. The finally block calls syncBatches with
     * the saved id whenever shareId is non-empty, so the folder is cleared after errors too, and
     * the inner call clears it again.
     */
    public final List<String> getPlaylist(String shareId, String fid, String site, Boolean shouldFallback) {
        // If fetchInfo throws before saveFile returns, savedFid is still fid when the finally
        // block passes it to syncBatches.
        String savedFid = fid;
        try {
            this.fetchInfo(shareId);
            savedFid = this.saveFile(shareId, fid, site, Boolean.TRUE);
            String playbackUrl = Decoder.decode(new byte[]{}, new byte[]{});
            HashMap<String, Object> playbackData = new HashMap<>();
            playbackData.put(Decoder.decode(new byte[]{}, new byte[]{}), savedFid);
            playbackData.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            playbackData.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            JSONObject responseObj = new JSONObject(this.request(playbackUrl, playbackData));
            // A decoded marker found in one status string ends the call with an empty list.
            if (responseObj.optString(Decoder.decode(new byte[]{}, new byte[]{}))
                    .contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                return new ArrayList<>();
            }
            JSONArray videoQualities = responseObj.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            ArrayList<String> qualityUrls = new ArrayList<>();
            List<String> playlist = qualityUrls;
            for (int i = 0; i < videoQualities.length(); i++) {
                JSONObject quality = videoQualities.optJSONObject(i);
                if (quality.optBoolean(Decoder.decode(new byte[]{}, new byte[]{}))) {
                    qualityUrls.add(this.typeNames.get(quality.optString(Decoder.decode(new byte[]{}, new byte[]{}))));
                    qualityUrls.add(quality.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                            .optString(Decoder.decode(new byte[]{}, new byte[]{})));
                }
            }
            // The FALSE call repeats fetchInfo, the save and the playback request a second time.
            if (shouldFallback && qualityUrls.size() == 0) {
                playlist = this.getPlaylist(shareId, fid, site, Boolean.FALSE);
            }
            return playlist;
        } catch (Exception err) {
            err.printStackTrace();
            return new ArrayList<>();
        } finally {
            if (!TextUtils.isEmpty(shareId)) {
                this.syncBatches(savedFid);
            }
        }
    }

    /**
     * Midnight of today in the device's default time zone, in milliseconds; unlike the UTC day cut
     * in refreshIfStale, it follows local time.
     */
    public final long getDayStartMillis() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Starts a code-based login. It derives a device id as md5 of the time and a password as md5
     * of that id plus the time, fetches a code with signed headers and returns JSON holding a URL
     * built around the code, the code itself, the device id and the client name. Returns null on
     * any failure, such as a reply without the code field.
     */
    public final JSONObject buildAuthParams() {
        try {
            String currentTime = "" + System.currentTimeMillis();
            String deviceId = CommonUtil.md5(currentTime);
            String clientName = Decoder.decode(new byte[]{}, new byte[]{});
            String requestPassword = CommonUtil.md5(deviceId + currentTime);
            String url = String.format(Decoder.decode(new byte[]{}, new byte[]{}), requestPassword, deviceId, clientName);
            String digest = CommonUtil.md5(String.format(Decoder.decode(new byte[]{}, new byte[]{}), currentTime));
            HashMap<String, String> headers = new HashMap<>();
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), currentTime);
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), digest);
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), clientName);
            String body = HttpClient.getString(url, headers);
            String code = new JSONObject(body).getString(Decoder.decode(new byte[]{}, new byte[]{}));
            String qrUrl = Decoder.decode(new byte[]{}, new byte[]{}) + code
                    + Decoder.decode(new byte[]{}, new byte[]{});
            JSONObject result = new JSONObject();
            result.put(Decoder.decode(new byte[]{}, new byte[]{}), qrUrl);
            result.put(Decoder.decode(new byte[]{}, new byte[]{}), code);
            result.put(Decoder.decode(new byte[]{}, new byte[]{}), deviceId);
            result.put(Decoder.decode(new byte[]{}, new byte[]{}), clientName);
            return result;
        } catch (Exception err) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + err);
            return null;
        }
    }
}

/*
 * Turns a cloud share key into playable media: it opens a user session for the key, walks the
 * shared folder tree page by page to sort entries into videos and subtitles, and packs them into a
 * Detail whose play strings carry the share key, file id and fid. A play request enters
 * getPlayerContent, which gets a file URL through queryPlayUrl (a server task it polls) and
 * resolvePlay, and then wraps it in a local signed stream URL, a search URL or a formatted proxy
 * URL; the other flag family returns a label/URL list from queryPlayList instead. Sessions are
 * cached per share key in a static map that the constructor and retryRequest reset, while session,
 * urlCache, mergedCookie and streamProxy are per-instance state shared by every call. openSession
 * has to run before fetchAllPages, loadItems or queryPlayUrl, because those read session.getUser()
 * and session.getItems() directly.
 */
package com.github.ralmelia.spider.merge.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.Proxy;
import com.github.ralmelia.spider.merge.Debug;
import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.ui.SpiderHttpUtil;
import com.github.ralmelia.spider.merge.ui.ProxyDialogController;
import com.github.ralmelia.spider.merge.ui.CommonUtil;
import com.github.ralmelia.spider.merge.ui.ConfigStore;
import com.github.ralmelia.spider.merge.ui.Notify;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;
import com.github.ralmelia.spider.merge.ui.Storage;
import com.github.ralmelia.spider.merge.ui.Pipe;
import com.github.ralmelia.spider.merge.bean.ApiResult;
import com.github.ralmelia.spider.merge.bean.MediaResult;
import com.github.ralmelia.spider.merge.bean.Episode;
import com.github.ralmelia.spider.merge.bean.Detail;
import com.github.ralmelia.spider.merge.search.SearchItem;
import com.github.ralmelia.spider.merge.search.SearchPage;
import com.github.ralmelia.spider.merge.search.SearchSession;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.http.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is package-private and callers reach the shared object through getInstance, so
 * every field below is shared by all play and list requests that go through it.
 */
public final class SearchSpider {
    /**
     * Computed once when the class loads and sent as a header by both buildBaseHeaders and
     * buildCookieHeaders.
     */
    private static final String userAgent = Decoder.decode(new byte[]{}, new byte[]{});
    /**
     * The session in use; openSession replaces it on every call, so it always reflects the share
     * key opened most recently, whichever caller opened it.
     */
    private SearchSession session;
    /**
     * Built by postForm from the first value of one response header and appended after the saved
     * cookie in buildCookieHeaders; it stays null until a postForm response carries that header.
     */
    private String mergedCookie;
    /**
     * Filled once in the constructor; queryPlayList uses it to turn a raw label from the link
     * response into the label that is shown, and an unknown label maps to null.
     */
    private final HashMap<String, String> labelMap;
    /**
     * Resolved play URLs keyed by file id (ids[1] in getPlayerContent), so playing the same file
     * again skips resolvePlay; the shown code only adds entries and never removes them.
     */
    private HashMap<String, String> urlCache = new HashMap<>();
    /**
     * At most one pipe is kept: startProxy stops the previous one before it creates and starts a
     * new one.
     */
    private Pipe streamProxy;
    /**
     * Fetched once in the constructor and placed into both request URLs built by fetchDirectLink.
     */
    private String token;

    /**
     * Static and keyed by share key, so all instances share it; the constructor and retryRequest
     * replace it with an empty map, which forces openSession to log in again.
     */
    private static HashMap<String, SearchSession> sessionCache;

    /**
     * The constructor runs checkPermission first and then makes a blocking GET to obtain token, so
     * building the instance costs one network round trip.
     */
    SearchSpider() {
        Init.checkPermission();
        token = HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}), buildBaseHeaders())
                .body();
        new ArrayList<>();
        labelMap = new HashMap<>();
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

        // Replacing the static map here throws away sessions cached by any earlier instance.
        sessionCache = new HashMap<>();
        SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Appends url to a fixed prefix through Appender and Codec, GETs it with base headers and
     * returns one string field of a nested object. If that object is missing, optJSONObject gives
     * null and the next call throws a NullPointerException, which is not a JSONException;
     * fetchDirectLink catches it as Exception and returns "".
     */
    private String fetchKey(String url) throws JSONException {
        StringBuilder apiUrl = new StringBuilder();
        Appender.append(new byte[]{}, new byte[]{}, apiUrl, url);
        String respJson = HttpClient.getString(Codec.finish(new byte[]{}, new byte[]{}, apiUrl), buildBaseHeaders());
        JSONObject json = new JSONObject(respJson);
        JSONObject keyData = json.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
        return keyData.optString(Decoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 递归获取所有页面的搜索结果，结果分类到不同列表
     */
    private void fetchAllPages(String shareKey, SearchItem parent, List<SearchItem> videoItems, List<SearchItem> subtitleItems) {
        // With no logged-in user, nothing is fetched and the caller's lists stay as they were;
        // buildListResult then sees no videos and returns an empty detail.
        if (session.getUser() == null) {
            return;
        }

        String parentId = parent.getId();
        // Pages are numbered from 1 and asked for 100 entries at a time (the 100 appended last in
        // the URL), and the paging check below relies on that same 100.
        int nextPage = 1;
        // Subfolders found on any page of this folder are held back until its paging ends and are
        // then walked depth-first, so the order is: all files of a folder, then each subfolder's
        // files.
        ArrayList<SearchItem> folderList = new ArrayList<SearchItem>();
        List<SearchItem> tempList = new ArrayList<SearchItem>();

        while (true) {
            StringBuilder builder = new StringBuilder();
            Appender.append(new byte[]{}, new byte[]{}, builder, shareKey);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            // The single-argument URLEncoder.encode uses the platform default charset; the token
            // is encoded so that it can sit inside the query string.
            builder.append(URLEncoder.encode(session.getUser().getToken()));
            Appender.append(new byte[]{}, new byte[]{}, builder, parentId);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(nextPage);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(100);
            String pageJson = getWithBaseHeaders(Codec.finish(new byte[]{}, new byte[]{}, builder));

            // Exceptions from parsing the page or from getData/getList are not caught inside this
            // loop, so they leave fetchAllPages and the whole walk, not just this folder.
            SearchPage page = Joiner.fromJson(pageJson, SearchPage.class);
            List<SearchItem> items = page.getData().getList();

            for (SearchItem item : items) {
                // 文件夹类型，加入文件夹列表
                if (item.isFolder()) {
                    folderList.add(item);
                } else if (item.isFile() && item.getKind() == 1 || item.isFile() && CommonUtil.getFormats().contains(item.getFormat())) {
                    // The folder name is recorded on the item only when it differs from the user's
                    // name, so videos in a folder named like the account carry no parent name.
                    if (!session.getUser().getName().equals(parent.getName())) {
                        item.setParentName(parent.getName());
                    }
                    tempList.add(item);
                } else if (CommonUtil.isAllowed(CommonUtil.getExtension(item.getName()))) {
                    subtitleItems.add(item);
                }
            }
            // The temporary list is flushed once per page, so videoItems keeps the server's page
            // order within each folder.
            videoItems.addAll(tempList);
            tempList = new ArrayList<SearchItem>();

            // 判断是否需要继续翻页
            try {
                JSONObject rootObj = new JSONObject(pageJson);
                JSONObject listObj = rootObj.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));

                int total = listObj.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                int limit = listObj.getInt(Decoder.decode(new byte[]{}, new byte[]{}));

                // Example with total 200: page 1 gives 1*100 != 200 and paging goes on, page 2
                // gives 200 == 200 and it stops; a total of 100 or less stops after page 1, and so
                // does any response whose limit is not 100.
                boolean shouldContinue = total > 100 && nextPage * 100 != total && limit == 100;
                if (shouldContinue) {
                    nextPage++;
                } else {
                    break;
                }
            } catch (Exception e) {
                // A page whose counters cannot be read ends paging for this folder only; its items
                // are already in the lists and its subfolders are still walked below.
                break;
            }
        }

        // 递归遍历所有文件夹
        for (SearchItem folder : folderList) {
            // The same output lists are passed down, so the recursion depth equals the folder
            // nesting depth and every level adds to the same two lists.
            fetchAllPages(shareKey, folder, videoItems, subtitleItems);
        }
    }

    /**
     * Sends form as a JSON body built by org.json from the map, posts it with base headers and
     * returns the body; as a side effect it merges one cookie from the response into the saved
     * cookie text and stores the result in mergedCookie.
     */
    private String postForm(String url, Map<String, Object> form) {
        String cookie = "";
        JSONObject jsonObject = new JSONObject(form);
        String body = jsonObject.toString();
        HttpResponse res = HttpClient.post(url, body, buildBaseHeaders());
        List<String> cookies = res.headers().get(Decoder.decode(new byte[]{}, new byte[]{}));
        // Only the first value of the header is looked at; if there are more values, they are
        // ignored.
        if (cookies != null && cookies.size() > 0) {
            // 把返回的 Cookie 合并进已保存的 Cookie 串
            String savedCookie = ConfigStore.getCookie();
            String setCookie = cookies.get(0);
            try {
                // The part before the first separator is taken as the name=value pair, and the
                // name is the text before its own separator.
                String[] setCookieParts = setCookie.split(Decoder.decode(new byte[]{}, new byte[]{}));
                String newPair = setCookieParts[0];
                String cookieName = newPair.split(Decoder.decode(new byte[]{}, new byte[]{}))[0];
                String cookieValue = newPair.split(Decoder.decode(new byte[]{}, new byte[]{}), -1)[1];
                String[] savedPairs = savedCookie.split(Decoder.decode(new byte[]{}, new byte[]{}));
                String merged = "";
                // A saved pair that contains the cookie name anywhere (indexOf is a substring
                // test) is swapped for the new pair; other pairs are copied, and each pair written
                // is followed by the separator.
                for (String pair : savedPairs) {
                    if (pair.indexOf(cookieName) >= 0) {
                        merged = merged + newPair + Decoder.decode(new byte[]{}, new byte[]{});
                        continue;
                    }
                    merged = merged + pair + Decoder.decode(new byte[]{}, new byte[]{});
                }
                // If no saved pair matched, the new pair is added at the end. For example, saved
                // pairs A and B where B matches give A, new B; with no match the result is A, B,
                // then the new pair.
                cookie = !merged.contains(cookieName) ? merged + newPair : merged;
            } catch (Exception e) {
            }
            // If parsing threw, cookie is still "" and mergedCookie is set to empty, which drops
            // whatever it held before.
            mergedCookie = cookie;
        }
        return res.body();
    }

    /**
     * Returns the user token for shareKey: a cached session is reused when isValid(shareKey)
     * accepts it, otherwise it posts the key, parses the reply into a SearchSession with Gson,
     * stamps the key and time on it and caches it. It returns "" on any failure, and callers treat
     * "" as having no session.
     */
    public final String openSession(String shareKey) {
        SearchSession cached = sessionCache.get(shareKey);
        // session is set even on a cache miss, so it is null from here until the post below
        // succeeds.
        session = cached;
        if (cached != null) {
            if (session.isValid(shareKey)) {
                SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + session.toString());
            }
        }

        if (session != null) {
            if (session.isValid(shareKey)) {
                return session.getUser().getToken();
            }
        }

        // The current time in milliseconds is appended, so each login URL is unique.
        String url = Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();

        JsonObject body = new JsonObject();
        body.addProperty(Decoder.decode(new byte[]{}, new byte[]{}), shareKey);
        body.addProperty(Decoder.decode(new byte[]{}, new byte[]{}), "");
        String bodyJson = body.toString();

        String response = HttpClient.post(url, bodyJson, buildBaseHeaders()).body();

        StringBuilder builder = new StringBuilder();
        Appender.append(new byte[]{}, new byte[]{}, builder, shareKey);
        builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
        builder.append(response);
        SpiderDebug.log(builder.toString());

        try {
            // 创建Gson实例
            Gson gson = new Gson();
            // Gson returns null for an empty body, so the next line throws and the catch returns
            // "" without caching anything.
            session = gson.fromJson(response, SearchSession.class);

            byte[] prefixBytes = new byte[8];
            prefixBytes[0] = 25;
            prefixBytes[1] = -82;
            prefixBytes[2] = -42;
            prefixBytes[3] = -89;
            prefixBytes[4] = -126;
            prefixBytes[5] = 50;
            prefixBytes[6] = -40;
            prefixBytes[7] = 74;

            String tokenLabel = Decoder.decode(prefixBytes, new byte[]{});
            // A session without a user throws on this line before it is stored, and it ends in the
            // catch with "" returned.
            SpiderDebug.log(tokenLabel + session.getUser().getToken());

            session.setKey(shareKey);
            // setKey and touch store what isValid is later given to decide whether the cached
            // session can be reused for this key.
            session.touch();
            sessionCache.put(shareKey, session);

            if (session.getUser() == null) {
                return "";
            }
            return session.getUser().getToken();
        } catch (Exception e) {
            StringBuilder errorLog = new StringBuilder();
            errorLog.append(Decoder.decode(new byte[]{}, new byte[]{}));
            errorLog.append(e);
            SpiderDebug.log(errorLog.toString());
            return "";
        }
    }

    /**
     * Resolves one file to a direct URL: it opens the session, gets a play id from queryPlayUrl
     * with one reload allowed, posts that id (plus a direct link when fetchDirectLink finds one),
     * and returns the URL field of the first data entry. A non-zero code from queryPlayUrl is
     * passed through unchanged.
     */
    public final ApiResult<String> resolvePlay(String shareKey, String fileId, String name) {
        try {
            openSession(shareKey);
            if (!TextUtils.isEmpty(shareKey)) {
                // History sync runs before every resolve with a non-empty key, so each play first
                // pays for the history scan and its batched reports.
                syncHistory();
            }
            ApiResult<String> result = queryPlayUrl(shareKey, fileId, name, true);
            int code = result.getCode();
            if (code != 0) {
                return result;
            }
            String playId = result.getData();
            if (TextUtils.isEmpty(playId)) {
                return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
            }
            String url = Decoder.decode(new byte[]{}, new byte[]{});
            Map form = new HashMap();
            List uris = new ArrayList();
            uris.add(playId);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), uris);
            // fetchDirectLink returns "" on any failure, and in that case the form simply has no
            // link entry.
            String directLink = fetchDirectLink(playId);
            if (!TextUtils.isEmpty(directLink)) {
                form.put(Decoder.decode(new byte[]{}, new byte[]{}), directLink);
            }
            String response = this.postForm(url, form);

            JSONObject json = new JSONObject(response);
            // Success needs both the outer status 200 and the inner code 0; any other pair returns
            // the server message with a fixed prefix.
            if (json.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 200) {
                if (json.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 0) {
                    JSONArray dataArray = json.optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
                    // A missing data array makes this line throw, and the catch below turns that
                    // into an error carrying the exception message.
                    JSONObject videoInfo = dataArray.optJSONObject(0);
                    String videoUrl = videoInfo.optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    return ApiResult.success(videoUrl);
                }
            }
            String message = json.getString(Decoder.decode(new byte[]{}, new byte[]{}));
            return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}) + message);
        } catch (Exception ex) {
            return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}) + ex.getMessage());
        }
    }

    /**
     * Builds one Episode for each id that contains the separator, taking name and url from parts 0
     * and 1 and a proxy play URL from parts 2 and 3. Ids without the separator are skipped. An id
     * with fewer than four parts throws ArrayIndexOutOfBoundsException, which neither this method
     * nor getPlayerContent catches.
     */
    public final List<Episode> buildEpisodes(String[] ids) {
        ArrayList<Episode> episodes = new ArrayList<Episode>();
        for (String id : ids) {
            SpiderDebug.log(id);
            if (id.contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                String[] split = id.split(Decoder.decode(new byte[]{}, new byte[]{}));
                String episodeName = split[0];
                String urlStr = split[1];
                // The play URL uses ids[0], the first element of the array, for every episode, and
                // not the id being split.
                String playUrl = Proxy.getUrl() + Decoder.decode(new byte[]{}, new byte[]{}) + ids[0]
                        + Decoder.decode(new byte[]{}, new byte[]{}) + split[2]
                        + Decoder.decode(new byte[]{}, new byte[]{}) + split[3];
                Episode ep = new Episode();
                ep.setName(episodeName);
                Episode named = ep.setUrl(urlStr);
                named.setPlayUrl(playUrl);
                episodes.add(named);
            }
        }
        return episodes;
    }

    /**
     * Lists one share folder as a Detail: it returns an empty detail when openSession gives no
     * token or the walk from folderId finds no video, and otherwise builds one play entry for each
     * video with its matching subtitles attached.
     */
    public final Detail buildListResult(String keyword, String folderId, String fid) {
        if (TextUtils.isEmpty(openSession(keyword))) {
            return CommonUtil.emptyDetail();
        }

        ArrayList<SearchItem> videoItems = new ArrayList<SearchItem>();
        ArrayList<SearchItem> subtitleItems = new ArrayList<SearchItem>();

        SearchItem root = new SearchItem();
        root.setId(folderId);
        fetchAllPages(keyword, root, videoItems, subtitleItems);

        if (videoItems.size() < 1) {
            return CommonUtil.emptyDetail();
        }

        ArrayList<SearchItem> mergedList = new ArrayList<SearchItem>(videoItems);
        mergedList.addAll(subtitleItems);

        // Storing videos and subtitles together on the session lets queryPlayUrl later find the
        // fid for either kind of id without walking the tree again.
        session.setItems(mergedList);

        List playTitles = Arrays.asList(new String[]{});
        List<String> episodeItems = new ArrayList<String>();

        List<String> playList = new ArrayList();
        // 构建每个视频的播放列表
        for (SearchItem video : videoItems) {
            String titlePrefix = "";
            // A non-blank tag is trimmed and turned into a prefix through Codec.finish; without a
            // tag the name is used as it is.
            if (!TextUtils.isEmpty(video.getTag())) {
                StringBuilder prefixBuilder = new StringBuilder();
                prefixBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                prefixBuilder.append(video.getTag().trim());
                titlePrefix = Codec.finish(new byte[]{}, new byte[]{}, prefixBuilder);
            }
            String rawName = video.getName();
            String displayName = Builders.of(titlePrefix).append(rawName).toString();
            // One fixed substring is removed from the name before the rest of the entry is added.
            String strippedName = displayName.replace(Decoder.decode(new byte[]{}, new byte[]{}), "");
            StringBuilder builder = Builders.of(strippedName);

            builder.append(video.getSuffix());
            // The entry continues with the suffix, the share key, then the video id and fid after
            // separators, so one string carries everything needed to play the file.
            Appender.append(new byte[]{}, new byte[]{}, builder, keyword);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(video.getId());
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(video.getFid());
            String entryName = builder.toString();

            StringBuilder entryBuilder;
            String separator;
            // fid is appended only when it is non-empty and lacks a certain substring, and each
            // branch picks its own separator before the video name.
            if (!TextUtils.isEmpty(fid) && !fid.contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                entryBuilder = Builders.of(entryName);
                Appender.append(new byte[]{}, new byte[]{}, entryBuilder, fid);
                separator = Decoder.decode(new byte[]{}, new byte[]{});
            } else {
                entryBuilder = Builders.of(entryName);
                separator = Decoder.decode(new byte[]{}, new byte[]{});
            }

            StringBuilder titleBuilder = Builders.of(entryBuilder.append(separator).append(video.getName()).toString());
            titleBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));

            String videoName = video.getName();
            List<SearchItem> matchedSubtitles = new ArrayList<SearchItem>();
            // Matching compares cleanName output in lower case and accepts a substring either way.
            // For example, if cleanName yields "ep01" for the video and "ep01 sc" for a subtitle,
            // the subtitle contains the video name and is attached.
            String videoLower = CommonUtil.cleanName(videoName).toLowerCase();

            // 过滤匹配的文件
            for (SearchItem item : subtitleItems) {
                String subtitleLower = CommonUtil.cleanName(item.getName()).toLowerCase();
                if (videoLower.contains(subtitleLower) || subtitleLower.contains(videoLower)) {
                    matchedSubtitles.add(item);
                }
            }

            if (matchedSubtitles.isEmpty()) {
                // With no match, every subtitle in the share is attached, so a lone subtitle with
                // an unrelated name is still offered.
                matchedSubtitles.addAll(subtitleItems);
            }

            StringBuilder subtitleBuilder = new StringBuilder();
            // Each attached subtitle adds its cleaned name, extension, id and fid, each behind its
            // own separator, after the video's entry.
            for (SearchItem item : matchedSubtitles) {
                subtitleBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                subtitleBuilder.append(CommonUtil.cleanName(item.getName()));
                subtitleBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                subtitleBuilder.append(CommonUtil.getExtension(item.getName()));
                subtitleBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                subtitleBuilder.append(item.getId());
                subtitleBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                subtitleBuilder.append(item.getFid());
            }

            String playUrlItem = titleBuilder.append(subtitleBuilder.toString()).toString();
            episodeItems.add(playUrlItem);
        }

        for (int i = 0; i < playTitles.size(); i++) {
            playList.add(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), episodeItems));
        }

        // 构建详情对象
        Detail detail = new Detail();
        detail.setVodId(keyword);
        detail.setVodName(keyword);
        detail.setVodPic("");
        String remarks;
        // Without a user the remarks fall back to a fixed text; otherwise they show the user's
        // name.
        if (session.getUser() == null) {
            remarks = Decoder.decode(new byte[]{}, new byte[]{});
        } else {
            remarks = session.getUser().getName();
        }
        detail.setVodRemarks(remarks);
        detail.setVodPlayUrl(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), playList));
        detail.setVodPlayFrom(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), playTitles));
        detail.setVodContent(Decoder.decode(new byte[]{}, new byte[]{}));
        return detail;
    }

    /**
     * Answers a play request. ids[0] is the share key, ids[1] the file id, ids[2] an optional
     * name, and ids[3] and ids[4] optional parts of an extra link. ensureReady runs first, then
     * the head of flag chooses between resolving a single URL and getting a labelled URL list.
     */
    public final String getPlayerContent(String[] ids, String flag) {
        if (!ensureReady()) {
            Notify.show(Decoder.decode(new byte[]{}, new byte[]{}));
            return MediaResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
        }

        // The flag placed on the result depends on whether a fifth id exists and contains a
        // certain substring.
        String playFlag = ids.length > 4 && ids[4].contains(Decoder.decode(new byte[]{}, new byte[]{}))
                ? Decoder.decode(new byte[]{}, new byte[]{})
                : Decoder.decode(new byte[]{}, new byte[]{});

        String[] split = flag.split(Decoder.decode(new byte[]{}, new byte[]{}));
        String flagHead = split[0];

        // Only flags whose first segment contains this text go through single-URL resolution;
        // every other flag goes to the queryPlayList branch at the end.
        if (flagHead.contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
            String playUrl = urlCache.get(ids[1]);
            // On a cache miss the URL is resolved and cached under the file id, but only when
            // resolvePlay reports code 0; errors are returned and not cached.
            if (TextUtils.isEmpty(playUrl)) {
                String fileName = ids.length > 2 ? ids[2] : "";
                ApiResult<String> result = resolvePlay(ids[0], ids[1], fileName);
                int code = result.getCode();
                if (code != 0) {
                    return MediaResult.error(result.getMessage());
                }
                playUrl = result.getData();
                urlCache.put(ids[1], playUrl);
            }

            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + playUrl);

            // When SpiderHttpUtil reports ready, the URL is wrapped as a local signed URL on the
            // port from buildParams, and the result carries the merged-cookie headers.
            boolean canProvideStream = SpiderHttpUtil.waitForReady(1);
            if (canProvideStream) {
                HashMap<String, Integer> params = buildParams();
                int listenPort = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
                int upstreamThreads = params.get(Decoder.decode(new byte[]{}, new byte[]{}));

                String urlLink = SpiderHttpUtil.buildSignedUrl(playUrl, listenPort, 0);

                // An extra link is added only when at least five ids are present, built from the
                // proxy base, ids[3] and ids[4].
                boolean hasLink = ids.length > 4;
                String link;
                if (hasLink) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(Proxy.getUrl());
                    builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                    builder.append(ids[3]);
                    builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                    builder.append(ids[4]);
                    link = Codec.finish(new byte[]{}, new byte[]{}, builder);
                } else {
                    link = "";
                }

                Map<String, String> headers = buildCookieHeaders();

                MediaResult mediaResult = new MediaResult();
                mediaResult.setUrl(urlLink);
                if (hasLink) {
                    mediaResult.setLink(link);
                }
                mediaResult.setEpisodes(buildEpisodes(ids));
                mediaResult.setFlag(playFlag);
                mediaResult.setHeaders(headers);
                return mediaResult.toString();
            } else {
                // Second route: when a proxy field is set, the URL is wrapped as a search URL, and
                // episodes are attached only when the extra link exists.
                boolean hasAuthority = !TextUtils.isEmpty(SpiderHttpUtil.fetchProxyField());
                if (hasAuthority) {
                    boolean hasLink = ids.length > 4;
                    String link;
                    if (hasLink) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(Proxy.getUrl());
                        builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                        builder.append(ids[3]);
                        builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                        builder.append(ids[4]);
                        link = Codec.finish(new byte[]{}, new byte[]{}, builder);
                    } else {
                        link = "";
                    }

                    String searchUrl = SpiderHttpUtil.buildSearchUrl(playUrl);

                    MediaResult mediaResult = new MediaResult();
                    mediaResult.setUrl(searchUrl);
                    if (hasLink) {
                        mediaResult.setLink(link);
                        mediaResult.setEpisodes(buildEpisodes(ids));
                    }
                    mediaResult.setFlag(playFlag);
                    mediaResult.setHeaders(buildCookieHeaders());
                    return mediaResult.toString();
                } else {
                    // Last route: the play URL is URL-encoded and formatted into the local proxy
                    // pattern by buildPlayUrl; this route sends base headers, without
                    // mergedCookie.
                    String playApiUrl = Decoder.decode(new byte[]{}, new byte[]{});
                    String param = ids.length > 2 ? ids[2] : "";
                    String encodedUrl = URLEncoder.encode(playUrl);
                    String urlLink = buildPlayUrl(playApiUrl, ids[0], ids[1], param, encodedUrl);

                    MediaResult mediaResult = new MediaResult();
                    mediaResult.setUrl(urlLink);
                    mediaResult.setEpisodes(buildEpisodes(ids));
                    mediaResult.setFlag(playFlag);
                    mediaResult.setHeaders(buildBaseHeaders());
                    return mediaResult.toString();
                }
            }
        } else {
            String param = ids.length > 2 ? ids[2] : "";
            // queryPlayList returns label and URL pairs, and the whole list is set as the URL of
            // the result.
            ApiResult<List<String>> apiResult = queryPlayList(ids[0], ids[1], param, true);
            int code = apiResult.getCode();
            if (code != 0) {
                return MediaResult.error(apiResult.getMessage());
            }
            List<String> playData = apiResult.getData();
            MediaResult mediaResult = new MediaResult();
            mediaResult.setUrl(playData);
            mediaResult.setEpisodes(buildEpisodes(ids));
            mediaResult.setFlag(playFlag);
            mediaResult.setHeaders(buildCookieHeaders());
            return mediaResult.toString();
        }
    }

    /**
     * Walks the whole share from the root id "" and replaces the session's item list with all
     * videos followed by all subtitles; it is called when the session has no items, and again
     * inside retryRequest.
     */
    private void loadItems(String shareKey) {
        ArrayList<SearchItem> videoItems = new ArrayList<SearchItem>();
        ArrayList<SearchItem> subtitleItems = new ArrayList<SearchItem>();

        SearchItem root = new SearchItem();
        root.setId("");
        fetchAllPages(shareKey, root, videoItems, subtitleItems);

        ArrayList<SearchItem> mergedList = new ArrayList<SearchItem>(videoItems);
        mergedList.addAll(subtitleItems);

        session.setItems(mergedList);
    }

    /**
     * Posts the same list of share ids up to three times and stops at the first response whose
     * nested field is non-empty; it returns false only when every attempt came back empty.
     */
    private boolean reportItems(List shareIds) {
        try {
            String playlistUrl = "";
            for (int i = 0; i < 3; i++) {
                String urlString = Decoder.decode(new byte[]{}, new byte[]{});
                Map params = new HashMap();
                List emptyList = new ArrayList();
                List data = shareIds;
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), data);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), emptyList);
                // The form carries the id list, an empty list and the constant 2 under fixed keys.
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 2);
                String resJson = postForm(urlString, params);

                StringBuilder builder = new StringBuilder();
                builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                builder.append(shareIds.toString());
                SpiderDebug.log(builder.toString());

                JSONObject jsonObject = new JSONObject(resJson);
                JSONObject playlist = jsonObject.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                playlistUrl = playlist.optString(Decoder.decode(new byte[]{}, new byte[]{}));
                if (!TextUtils.isEmpty(playlistUrl)) {
                    break;
                }
            }

            if (TextUtils.isEmpty(playlistUrl)) {
                return false;
            }
        } catch (Exception e) {
            StringBuilder errorLog = new StringBuilder();
            errorLog.append(Decoder.decode(new byte[]{}, new byte[]{}));
            errorLog.append(e);
            SpiderDebug.log(errorLog.toString());
            return true;
        }
        return true;
    }

    /**
     * Turns a file id into a play id. It looks up the file's fid in the session items (loading the
     * tree when they are empty), posts a request with token, device id, file id and fid, and then
     * either accepts code 41017 as done or polls the returned task. Other replies go through
     * retryRequest with a fresh session.
     */
    private ApiResult<String> queryPlayUrl(String shareKey, String fileId, String name, Boolean isReloadFile) {
        try {
            List<SearchItem> items = session.getItems();
            String fid = "";
            // Empty items force a new login and a full tree walk from the root, which grows with
            // the size of the share.
            if (items == null || items.isEmpty()) {
                openSession(shareKey);
                loadItems(shareKey);
                items = session.getItems();
            }

            if (items != null && !items.isEmpty()) {
                for (SearchItem item : items) {
                    if (EpisodeCollector.matches(item.getId(), fileId)) {
                        fid = item.getFid();
                        break;
                    }
                }
            }

            // Without a fid the method returns an error before contacting the server.
            if (fid.isEmpty()) {
                return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
            }

            String deviceId = getDeviceId();
            String url = Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();

            Map<String, Object> form = new HashMap<>();
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), shareKey);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), session.getUser().getToken());
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), deviceId);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(fileId));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(fid));
            String response = postForm(url, form);

            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
            if (code == 41017) {
                // Code 41017 returns the file id itself as the play id, and resolvePlay then posts
                // that id directly.
                return ApiResult.success(fileId);
            }
            if (jsonObject.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 200
                    && jsonObject.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 0) {
                JSONObject dataObj = jsonObject.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));

                String taskId = dataObj.optString(Decoder.decode(new byte[]{}, new byte[]{}));
                JSONArray playFormatList = new JSONArray();

                // 轮询任务结果，最多 5 次，每次间隔 1 秒
                for (int i = 0; i < 5; i++) {
                    // Each poll URL carries the task id, the 1-based attempt number and a
                    // timestamp; a poll that finds no formats sleeps 1 second, including the
                    // fifth, so one round waits at most 5 seconds.
                    String checkUrl = Decoder.decode(new byte[]{}, new byte[]{}) + taskId
                            + Decoder.decode(new byte[]{}, new byte[]{}) + (i + 1)
                            + Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
                    String taskJson = getWithBaseHeaders(checkUrl);
                    JSONObject task = new JSONObject(taskJson);

                    // Code 32003 stops polling at once with an error and skips the reload pass.
                    if (task.optInt(Decoder.decode(new byte[]{}, new byte[]{})) == 32003) {
                        return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
                    }

                    String dataKey = Decoder.decode(new byte[]{}, new byte[]{});
                    JSONObject taskData = task.optJSONObject(dataKey);
                    // A missing nested object or array throws here, and the catch returns an error
                    // with the exception message.
                    JSONObject taskResult = taskData.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                    JSONArray formats = taskResult.optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
                    playFormatList = formats;

                    if (playFormatList.length() > 0) {
                        break;
                    }

                    TimeUnit.SECONDS.sleep(1L);
                }

                if (isReloadFile && playFormatList.length() == 0) {
                    // The second pass is given false, so at most two rounds (10 polls) run before
                    // giving up.
                    return queryPlayUrl(shareKey, fileId, name, false);
                }

                // optString(0) returns "" for an empty array, so an empty second round still
                // reports success with "", and resolvePlay then fails on the empty play id.
                String value = playFormatList.optString(0);
                return ApiResult.success(value);
            }

            // retryRequest reuses this form with a new token and fid; its reply counts as success
            // only with 41017, and any other reply returns its message.
            JSONObject retried = retryRequest(jsonObject, shareKey, fileId, form);
            if (retried == null) {
                return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
            }
            if (retried.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 41017) {
                return ApiResult.success(fileId);
            }

            String failureMsg = retried.getString(Decoder.decode(new byte[]{}, new byte[]{}));
            return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}) + failureMsg);
        } catch (Exception ex) {
            String message = ex.getMessage();
            return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}) + message);
        }
    }

    /**
     * Gets the device id, reads a history list 50 entries per page, and collects share ids: every
     * entry when the platform equals one fixed value, otherwise only entries whose time field is
     * before CommonUtil.getCutoffTime(). The ids are then reported in batches.
     */
    private boolean syncHistory() {
        ArrayList<String> shareIds = new ArrayList<String>();

        try {
            String deviceId = getDeviceId();
            if (deviceId.equals(Decoder.decode(new byte[]{}, new byte[]{}))) {
                // One fixed device id value stops the sync with false before any history is read.
                return false;
            }
            long cutoffTime = CommonUtil.getCutoffTime();
            int page = 1;
            while (true) {
                int limit = 50;
                // The format pattern takes the device id, the 1-based page and the page size, in
                // that order.
                String json = getWithBaseHeaders(String.format(Decoder.decode(new byte[]{}, new byte[]{}), deviceId, page, limit));

                JSONObject root = new JSONObject(json);
                JSONObject data = root.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                JSONArray list = data.getJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));

                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);

                    String platform = getPlatform();
                    if (platform.equals(Decoder.decode(new byte[]{}, new byte[]{}))) {
                        String idKey = Decoder.decode(new byte[]{}, new byte[]{});
                        String shareId = item.getString(idKey);
                        shareIds.add(shareId);
                        continue;
                    }

                    String timeKey = Decoder.decode(new byte[]{}, new byte[]{});
                    if (item.getLong(timeKey) < cutoffTime) {
                        String idKey = Decoder.decode(new byte[]{}, new byte[]{});
                        String shareId = item.getString(idKey);
                        shareIds.add(shareId);
                    }
                }
                JSONObject metadata = root.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                int lt = metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                int t = metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                // Paging goes on only while the two counters read here are equal and a third field
                // is non-zero; otherwise the scan ends after this page.
                if (lt == t && metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{})) != 0) {
                    page++;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + e);
            // A failure anywhere in the scan returns false and reports nothing, even for ids
            // already collected.
            return false;
        }

        if (shareIds.size() == 0) {
            return true;
        }
        // 每 50 条一批上报
        int batchSize = 50;
        int count = shareIds.size();
        // Example: 120 ids give ceil(2.4) = 3 batches, covering indexes 0 to 50, 50 to 100 and 100
        // to 120.
        double exactBatches = Math.ceil((double) count / batchSize);
        int batches = (int) exactBatches;
        for (int batch = 0; batch < batches; batch++) {
            int startIndex = batch * batchSize;
            int endIndex = Math.min(startIndex + batchSize, count);
            List<String> pageData = shareIds.subList(startIndex, endIndex);
            // The sublist is copied so each batch is a list of its own, apart from the view into
            // shareIds.
            List<String> subList = new ArrayList<String>(pageData);
            reportItems(subList);
        }
        return true;
    }

    private void syncAll() {
        // queryPlayList calls this from its finally block, so the sync runs after every list query
        // with a non-empty key.
        syncHistory();
    }

    public static SearchSpider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private String getWithBaseHeaders(String url) {
        return HttpClient.getString(url, buildBaseHeaders());
    }

    /**
     * Returns the id of the first active account whose platform matches a fixed value; when there
     * is none, it posts a request for that platform and returns a field of the reply. Any failure
     * returns a fixed value, which syncHistory checks before it reads history.
     */
    private String getDeviceId() {
        String platform = Decoder.decode(new byte[]{}, new byte[]{});

        try {
            String apiUrl = Decoder.decode(new byte[]{}, new byte[]{});
            String response = getWithBaseHeaders(apiUrl);
            JSONObject json = new JSONObject(response);

            JSONObject metadata = json.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
            JSONArray accounts = metadata.getJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            String deviceId = "";

            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = (JSONObject) accounts.get(i);
                // getBoolean and getString throw when a field is missing, and that ends in the
                // catch with the fixed value.
                boolean isActive = account.getBoolean(Decoder.decode(new byte[]{}, new byte[]{}));

                if (isActive) {
                    String accountPlatform = account.getString(Decoder.decode(new byte[]{}, new byte[]{}));
                    if (accountPlatform.equals(platform)) {
                        deviceId = account.getString(Decoder.decode(new byte[]{}, new byte[]{}));
                        break;
                    }
                }
            }

            boolean hasDeviceId = !deviceId.equals("");
            String addressUrl;
            JSONObject addressJson;
            Map form;
            String addressResponse;
            JSONObject data;
            String deviceAddress;
            if (hasDeviceId) {
                return deviceId;
            } else {
                addressUrl = Decoder.decode(new byte[]{}, new byte[]{});

                form = new HashMap();
                form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                form.put(Decoder.decode(new byte[]{}, new byte[]{}), platform);
                form.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
                form.put(Decoder.decode(new byte[]{}, new byte[]{}), Boolean.FALSE);
                addressResponse = this.postForm(addressUrl, form);

                addressJson = new JSONObject(addressResponse);
                data = addressJson.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                deviceAddress = data.getString(Decoder.decode(new byte[]{}, new byte[]{}));

                return deviceAddress;
            }
        } catch (Exception e) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + e);
            return Decoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Builds a new map on each call, so callers such as buildSignedUrl and fetchDirectLink can add
     * headers without touching other requests; the cookie header is added only when a cookie is
     * saved.
     */
    private Map<String, String> buildBaseHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(ConfigStore.getCookie())) {
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), ConfigStore.getCookie());
        }
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), userAgent);

        return headers;
    }

    private Map<String, String> buildCookieHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The saved cookie and mergedCookie are joined with a separator, so cookies from postForm
        // replies go along with media requests.
        String cookie = ConfigStore.getCookie() + Decoder.decode(new byte[]{}, new byte[]{}) + this.mergedCookie;
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), cookie);
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), userAgent);
        return headers;
    }

    /**
     * Returns two integer settings. The defaults are 14 and 0; a platform equal to the first value
     * gives 15 and 0, any platform other than the second value gives 12 and 300, and the second
     * value keeps 14 and 0. Stored config, when present, then replaces them.
     */
    private HashMap<String, Integer> buildParams() {
        HashMap<String, Integer> params = new HashMap<>();
        params.put(Decoder.decode(new byte[]{}, new byte[]{}), 14);
        params.put(Decoder.decode(new byte[]{}, new byte[]{}), 0);

        try {
            // 根据平台配置参数
            String platform = getPlatform();
            if (platform.equals(Decoder.decode(new byte[]{}, new byte[]{}))) {
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 15);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 0);
            } else if (!platform.equals(Decoder.decode(new byte[]{}, new byte[]{}))) {
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 12);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 300);
            } else {
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 14);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 0);
            }

            // 从本地存储读取配置覆盖默认值
            String storageKey = Storage.getPath(Decoder.decode(new byte[]{}, new byte[]{}));
            String configJson = Storage.read(storageKey);
            // An empty stored file keeps the platform values; a read or parse failure also keeps
            // whatever had been put before the exception.
            if (!configJson.isEmpty()) {
                JSONObject config = new JSONObject(configJson);
                // optInt falls back to 14 when the stored key is missing, and the second setting
                // is reset to 0 whenever stored config is used.
                int port = config.optInt(Decoder.decode(new byte[]{}, new byte[]{}), 14);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), port);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 0);
            }
        } catch (Exception ex) {
            // 忽略解析异常，使用默认值
        }

        return params;
    }

    /**
     * Code 32003 shows a notice and returns null. Any other code empties the whole session cache,
     * logs in again, reloads the tree, finds the file's fid again, writes the new token and fid
     * into the caller's form map and posts it once more. It returns null when the login gives no
     * token or anything throws.
     */
    private JSONObject retryRequest(JSONObject response, String shareKey, String fileId, Map<String, Object> data) {
        try {
            int code = response.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
            if (code == 32003) {
                Notify.show(Decoder.decode(new byte[]{}, new byte[]{}));
                return null;
            }

            sessionCache = new HashMap<>();

            if (!TextUtils.isEmpty(openSession(shareKey))) {
                loadItems(shareKey);
                String fid = "";
                List<SearchItem> items = session.getItems();
                for (SearchItem item : items) {
                    String id = item.getId();
                    // The == test covers the case where both ids are null and equals covers equal
                    // text; if no item matches, fid stays "" and is still sent.
                    if (id == fileId || id != null && id.equals(fileId)) {
                        fid = item.getFid();
                        break;
                    }
                }

                // The caller's map is changed in place, so the form in queryPlayUrl holds the new
                // token and fid after this call.
                data.put(Decoder.decode(new byte[]{}, new byte[]{}), session.getUser().getToken());
                data.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(fid));

                String url = Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();

                return new JSONObject(postForm(url, data));
            }
        } catch (Exception e) {
            SpiderDebug.log(e);
        }
        return null;
    }

    /**
     * Fills the proxy pattern with seven values in this order: API URL, share key, file id, name,
     * the two buildParams settings, and the encoded URL; any failure is logged and gives "".
     */
    private String buildPlayUrl(String apiUrl, String shareKey, String fileId, String name, String url) {
        try {
            HashMap<String, Integer> params = buildParams();
            int listenPort = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
            int maxConcurrency = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
            Object[] args = new Object[]{apiUrl, shareKey, fileId, name, Integer.valueOf(listenPort), Integer.valueOf(maxConcurrency), url};

            return String.format(Proxy.getUrl() + Decoder.decode(new byte[]{}, new byte[]{}), args);
        } catch (Exception ex) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + ex.getMessage());
            return "";
        }
    }

    /**
     * When no cookie is saved, it throws into its own catch, logs, opens ProxyDialogController
     * with one argument and returns true; the finally block below runs before that return, so the
     * call comes back only once a cookie is saved.
     */
    public final boolean ensureReady() {
        try {
            if (TextUtils.isEmpty(ConfigStore.getCookie())) {
                SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
                throw new Exception(Decoder.decode(new byte[]{}, new byte[]{}));
            }
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception ex) {
            if (ex instanceof TimeoutException) {
                return false;
            }

            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + ex.getMessage());

            HashMap<String, String> args = new HashMap<>();
            args.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            ProxyDialogController.getInstance().execute(args);
            return true;
        }
        finally {
            // 阻塞直到配置可用
            while (TextUtils.isEmpty(ConfigStore.getCookie())) {
                // Checks every 300 ms with no upper bound, so the calling thread stays blocked
                // until some other code stores a cookie.
                SystemClock.sleep(300);
            }
        }
        return true;
    }

    public final String getPlatform() {
        return RedirectUtil.getStringPref(Decoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Resolves a play id through queryPlayUrl, posts it to the link endpoint, and collects a label
     * followed by a URL for each entry whose flag is true. The list alternates between labels and
     * URLs. An empty list triggers one retry, and a certain response text returns an empty list at
     * once.
     */
    public final ApiResult<List<String>> queryPlayList(String shareKey, String fileId, String name, Boolean retry) {
        try {
            openSession(shareKey);
            ApiResult<String> playUrlResult = queryPlayUrl(shareKey, fileId, name, true);
            if (playUrlResult.getCode() != 0) {
                return ApiResult.error(playUrlResult.getMessage());
            }
            String playId = playUrlResult.getData();
            String url = Decoder.decode(new byte[]{}, new byte[]{});

            Map<String, Object> form = new HashMap<>();
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), playId);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

            JSONObject linkJson = new JSONObject(postForm(url, form));

            if (linkJson.optString(Decoder.decode(new byte[]{}, new byte[]{}))
                    .contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                return ApiResult.success(new ArrayList<>());
            }

            JSONObject data = linkJson.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
            JSONArray mask = data.optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            List<String> playUrls = new ArrayList<>();

            for (int i = 0; i < mask.length(); i++) {
                JSONObject entry = mask.optJSONObject(i);
                if (entry.optBoolean(Decoder.decode(new byte[]{}, new byte[]{}))) {
                    // labelMap has no fallback, so an unknown label adds null to the list in its
                    // place.
                    String label = labelMap.get(entry.optString(Decoder.decode(new byte[]{}, new byte[]{})));
                    playUrls.add(label);
                    String videoUrl = entry.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                            .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    playUrls.add(videoUrl);
                }
            }

            if (retry && playUrls.size() == 0) {
                // The retry runs its own finally first, so with a retry syncAll runs twice for one
                // call.
                return queryPlayList(shareKey, fileId, name, false);
            }

            return ApiResult.success(playUrls);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResult.error(e.getMessage());
        } finally {
            // The finally block runs for success, error and early returns alike, so history is
            // synced after every query with a non-empty key.
            if (!TextUtils.isEmpty(shareKey)) {
                syncAll();
            }
        }
    }

    /**
     * Sends url as the value of an extra header on a GET to a fixed address and returns the raw
     * response body.
     */
    public final String buildSignedUrl(String url) {
        String signUrl = Decoder.decode(new byte[]{}, new byte[]{});
        Map<String, String> headers = buildBaseHeaders();
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), url);
        return HttpClient.getString(signUrl, headers);
    }

    /**
     * Two-step lookup keyed by token: fetchKey(url) gives a key, a first post returns a nested
     * file URL, and a second post turns that into the returned link. It returns "" when a step
     * comes back empty, and the same on any exception, including a null along the optJSONObject
     * chains.
     */
    public final String fetchDirectLink(String url) {
        try {
            String keyApiUrl = Decoder.decode(new byte[]{}, new byte[]{}) + token
                    + Decoder.decode(new byte[]{}, new byte[]{});
            String key = fetchKey(url);
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            // The body is built by joining text and then parsed, so key and url must leave valid
            // JSON; otherwise the catch returns "".
            JSONObject keyBody = new JSONObject(Decoder.decode(new byte[]{}, new byte[]{}) + key
                    + Decoder.decode(new byte[]{}, new byte[]{}) + url
                    + Decoder.decode(new byte[]{}, new byte[]{}));

            Map<String, String> headers = buildBaseHeaders();
            // The same header map, with this extra entry, is used for both posts below.
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

            HttpResponse res = HttpClient.post(keyApiUrl, keyBody.toString(), headers);
            String keyResponse = res.body();
            JSONObject keyJson = new JSONObject(keyResponse);

            String fileUrl = keyJson.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optJSONArray(Decoder.decode(new byte[]{}, new byte[]{})).optJSONObject(0)
                    .optJSONArray(Decoder.decode(new byte[]{}, new byte[]{})).optJSONObject(0)
                    .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optString(Decoder.decode(new byte[]{}, new byte[]{}));
            if (TextUtils.isEmpty(fileUrl)) {
                return "";
            }

            String playApiUrl = Decoder.decode(new byte[]{}, new byte[]{}) + token
                    + Decoder.decode(new byte[]{}, new byte[]{});
            JSONObject playBody = new JSONObject(Decoder.decode(new byte[]{}, new byte[]{}) + fileUrl
                    + Decoder.decode(new byte[]{}, new byte[]{}));

            String req = playBody.toString();
            HttpResponse playRes = HttpClient.post(playApiUrl, req, headers);

            String playResponse = playRes.body();
            JSONObject playUrlJson = new JSONObject(playResponse);

            return playUrlJson.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optString(Decoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final Object[] fetchStream(Map<String, String> params) throws java.io.IOException {
        // The file id, share key and name are read from params and passed to resolvePlay, which
        // opens the session and syncs history first; a non-zero code returns null.
        String fileId = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
        ApiResult<String> result = resolvePlay(params.get(Decoder.decode(new byte[]{}, new byte[]{})), fileId,
                params.get(Decoder.decode(new byte[]{}, new byte[]{})));
        int code = result.getCode();
        if (code != 0) {
            return null;
        }
        String url = result.getData();

        Map<String, String> headers = buildBaseHeaders();

        // Downloads the whole body into memory with base headers before CommonUtil.processBytes
        // runs on it; an IOException here leaves the method.
        byte[] bytes = HttpClient.request(url, headers).body().bytes();
        byte[] resBytes = CommonUtil.processBytes(bytes);

        return new Object[]{};
    }

    /**
     * Reads stream settings from params, stops any running pipe and starts a new Pipe with the
     * headers text, a header map, a concurrency value and a buffer size. Any exception, including
     * a parse error in the numbers, is logged and returns an empty array.
     */
    public final Object[] startProxy(Map<String, String> params) {
        try {
            String paddingHex = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
            String resourceId = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
            String parseHeaders = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
            String url = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
            String headersJson = params.get(Decoder.decode(new byte[]{}, new byte[]{}));

            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + params + Debug.decode(""));
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + headersJson + Debug.decode(""));

            String bufSizeStr = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
            String concurrencyStr = params.get(Decoder.decode(new byte[]{}, new byte[]{}));

            int bufSizeKB = 65536;
            if (bufSizeStr != null) {
                // The value is multiplied by 1024, so "64" gives 65536, the same as the default;
                // the log line below divides by 1024 again to print 64.
                bufSizeKB = Integer.parseInt(bufSizeStr) * 1024;
            }

            // Concurrency defaults to 10 when the key is absent; a value that is present but not a
            // number goes to the catch.
            int concurrency = 10;
            if (concurrencyStr != null) {
                concurrency = Integer.parseInt(concurrencyStr);
            }

            boolean parseHeadersAllowed = Decoder.decode(new byte[]{}, new byte[]{}).equals(parseHeaders);
            // The headers text is passed on only when this flag exactly equals one fixed value;
            // otherwise the pipe gets "".
            if (!parseHeadersAllowed) {
                headersJson = "";
            }

            // CASE_INSENSITIVE_ORDER makes keys that differ only in case collapse into one entry,
            // and a later key replaces an earlier one.
            TreeMap<String, String> headersMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            List<String> allowedKeys = Arrays.asList(new String[]{});
            for (String key : params.keySet()) {
                if (allowedKeys.contains(key)) {
                    headersMap.put(key, params.get(key));
                }
            }

            if (streamProxy != null) {
                // The old pipe is stopped before the new one is created, so two pipes never run at
                // the same time.
                streamProxy.stop();
            }

            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + concurrency
                    + Decoder.decode(new byte[]{}, new byte[]{}) + bufSizeKB / 1024);

            streamProxy = new Pipe(headersJson, headersMap, concurrency, bufSizeKB);
            return streamProxy.start();
        } catch (Exception ex) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + ex);

            return new Object[0];
        }
    }
}

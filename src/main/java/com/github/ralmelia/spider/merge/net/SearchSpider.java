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

public final class SearchSpider {
    private static final String userAgent = Decoder.decode(new byte[]{}, new byte[]{});
    private SearchSession session;
    private String baseUrl;
    private final HashMap labelMap;
    private HashMap urlCache = new HashMap();
    private Pipe streamProxy;
    private String token;

    private static HashMap sessionCache;

    SearchSpider() {
        Init.checkPermission();
        token = HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}), buildBaseHeaders())
                .body();
        new ArrayList<>();
        labelMap = new HashMap();
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        labelMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

        sessionCache = new HashMap();
        SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
    }

    private String fetchKey(String url) throws JSONException {
        StringBuilder apiUrl = new StringBuilder();
        Appender.append(new byte[]{}, new byte[]{}, apiUrl, url);
        String respJson = HttpClient.getString(Codec.finish(new byte[]{}, new byte[]{}, apiUrl), buildBaseHeaders());
        JSONObject json = new JSONObject(respJson);
        JSONObject key = json.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
        return key.optString(Decoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 递归获取所有页面的搜索结果，结果分类到不同列表
     */
    private void fetchAllPages(String name, SearchItem si, List<SearchItem> SearchItemList, List<SearchItem> xigua_SearchItemList) {
        boolean b = session.getUser() == null;
        if (b) {
            return;
        }

        String parid = si.getId();
        int nextPage = 1;
        ArrayList<SearchItem> folderList = new ArrayList<SearchItem>();
        List<SearchItem> tempList = new ArrayList<SearchItem>();

        while (true) {
            StringBuilder builder = new StringBuilder();
            Appender.append(new byte[]{}, new byte[]{}, builder, name);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(URLEncoder.encode(session.getUser().getToken()));
            Appender.append(new byte[]{}, new byte[]{}, builder, parid);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(nextPage);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(100);
            String r1 = encryptedPost(Codec.finish(new byte[]{}, new byte[]{}, builder));

            SearchPage page = (SearchPage) Joiner.fromJson(r1, SearchPage.class);
            List<SearchItem> items = page.getData().getList();

            for (SearchItem item : items) {
                // 文件夹类型，加入文件夹列表
                if (item.isFolder()) {
                    folderList.add(item);
                } else if (item.isFile() && item.getKind() == 1 || item.isFile() && CommonUtil.getFormats().contains(item.getFormat())) {
                    boolean b1 = session.getUser().getName().equals(si.getName());
                    if (!b1) {
                        item.setParentName(si.getName());
                    }
                    tempList.add(item);
                } else if (CommonUtil.isAllowed(CommonUtil.getExtension(item.getName()))) {
                    xigua_SearchItemList.add(item);
                }
            }
            SearchItemList.addAll(tempList);
            tempList = new ArrayList<SearchItem>();

            // 判断是否需要继续翻页
            try {
                JSONObject rootObj = new JSONObject(r1);
                JSONObject listObj = rootObj.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));

                int total = listObj.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                int limit = listObj.getInt(Decoder.decode(new byte[]{}, new byte[]{}));

                boolean shouldContinue = total > 100 && nextPage * 100 != total && limit == 100;
                if (shouldContinue) {
                    nextPage++;
                } else {
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }

        // 递归遍历所有文件夹
        for (SearchItem folder : folderList) {
            fetchAllPages(name, folder, SearchItemList, xigua_SearchItemList);
        }
    }

    private String postForm(String url, Map<String, Object> form) {
        String str = "";
        JSONObject jsonObject = new JSONObject(form);
        String body = jsonObject.toString();
        HttpResponse res = HttpClient.post(url, body, buildBaseHeaders());
        Map m = res.headers();
        List<String> cookies = (List<String>) m.get(Decoder.decode(new byte[]{}, new byte[]{}));
        boolean b = cookies != null;
        if (b && cookies.size() > 0) {
            // 把返回的 Cookie 合并进已保存的 Cookie 串
            String newUrl = ConfigStore.getCookie();
            String c = cookies.get(0);
            try {
                String[] split = c.split(Decoder.decode(new byte[]{}, new byte[]{}));
                String c0 = split[0];
                String suffix = c0.split(Decoder.decode(new byte[]{}, new byte[]{}))[0];
                String line2 = c0.split(Decoder.decode(new byte[]{}, new byte[]{}), -1)[1];
                String[] split1 = newUrl.split(Decoder.decode(new byte[]{}, new byte[]{}));
                String merged = "";
                for (String uri : split1) {
                    boolean bb = uri.indexOf(suffix) >= 0;
                    if (bb) {
                        merged = merged + c0 + Decoder.decode(new byte[]{}, new byte[]{});
                        continue;
                    }
                    merged = merged + uri + Decoder.decode(new byte[]{}, new byte[]{});
                }
                boolean contains = merged.contains(suffix);
                str = !contains ? merged + c0 : merged;
            } catch (Exception e) {
            }
            baseUrl = str;
        }
        return res.body();
    }

    public final String openSession(String typeName) {
        SearchSession sessionItem = (SearchSession) sessionCache.get(typeName);
        session = sessionItem;
        boolean b5 = sessionItem != null;
        if (b5) {
            boolean b = session.isValid(typeName);
            if (b) {
                SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + session.toString());
            }
        }

        boolean b1 = session != null;
        if (b1) {
            boolean b = session.isValid(typeName);
            if (b) {
                return session.getUser().getToken();
            }
        }

        String url = Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();

        JsonObject jo = new JsonObject();
        jo.addProperty(Decoder.decode(new byte[]{}, new byte[]{}), typeName);
        jo.addProperty(Decoder.decode(new byte[]{}, new byte[]{}), "");
        String json = jo.toString();

        String r = HttpClient.post(url, json, buildBaseHeaders()).body();

        StringBuilder builder = new StringBuilder();
        Appender.append(new byte[]{}, new byte[]{}, builder, typeName);
        builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
        builder.append(r);
        SpiderDebug.log(builder.toString());

        try {
            // 创建Gson实例
            Gson gson = new Gson();
            session = gson.fromJson(r, SearchSession.class);

            byte[] prefixBytes = new byte[8];
            prefixBytes[0] = 25;
            prefixBytes[1] = -82;
            prefixBytes[2] = -42;
            prefixBytes[3] = -89;
            prefixBytes[4] = -126;
            prefixBytes[5] = 50;
            prefixBytes[6] = -40;
            prefixBytes[7] = 74;

            String vvv = Decoder.decode(prefixBytes, new byte[]{});
            SpiderDebug.log(vvv + session.getUser().getToken());

            session.setKey(typeName);
            session.touch();
            sessionCache.put(typeName, session);

            boolean b = session.getUser() == null;
            if (b) {
                return "";
            }
            return session.getUser().getToken();
        } catch (Exception e) {
            StringBuilder builder2 = new StringBuilder();
            builder2.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder2.append(e);
            SpiderDebug.log(builder2.toString());
            return "";
        }
    }

    public final ApiResult<String> resolvePlay(String vod_id2, String vod_id, String name) {
        try {
            openSession(vod_id2);
            boolean b = TextUtils.isEmpty(vod_id2);
            if (!b) {
                syncHistory();
            }
            ApiResult<String> result = queryPlayUrl(vod_id2, vod_id, name, true);
            int code = result.getCode();
            if (code != 0) {
                return result;
            }
            String item = result.getData();
            boolean b2 = TextUtils.isEmpty(item);
            if (b2) {
                return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
            }
            String url = Decoder.decode(new byte[]{}, new byte[]{});
            Map form = new HashMap();
            List uris = new ArrayList();
            uris.add(item);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), uris);
            String tp = fetchDirectLink(item);
            boolean f2 = TextUtils.isEmpty(tp);
            if (!f2) {
                form.put(Decoder.decode(new byte[]{}, new byte[]{}), tp);
            }
            String body = this.postForm(url, form);

            JSONObject json = new JSONObject(body);
            int responseCode = json.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
            boolean f5 = responseCode == 200;
            if (f5) {
                int data_code = json.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                boolean f6 = data_code == 0;
                if (f6) {
                    JSONArray data_array = json.optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
                    JSONObject videoInfo = data_array.optJSONObject(0);
                    String videoUrl = videoInfo.optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    return ApiResult.success(videoUrl);
                }
            }
            String message = json.getString(Decoder.decode(new byte[]{}, new byte[]{}));
            String msg = Decoder.decode(new byte[]{}, new byte[]{}) + message;
            return ApiResult.error(msg);
        } catch (Exception ex) {
            String msg2 = Decoder.decode(new byte[]{}, new byte[]{}) + ex.getMessage();
            return ApiResult.error(msg2);
        }
    }

    public final List<Episode> buildEpisodes(String[] ids) {
        ArrayList<Episode> episodes = new ArrayList<Episode>();
        for (String id : ids) {
            SpiderDebug.log(id);
            boolean b = id.contains(Decoder.decode(new byte[]{}, new byte[]{}));
            if (b) {
                String[] split = id.split(Decoder.decode(new byte[]{}, new byte[]{}));
                String flag = split[0];
                String urlStr = split[1];
                String playUrl = Proxy.getUrl() + Decoder.decode(new byte[]{}, new byte[]{}) + ids[0]
                        + Decoder.decode(new byte[]{}, new byte[]{}) + split[2]
                        + Decoder.decode(new byte[]{}, new byte[]{}) + split[3];
                Episode ep = new Episode();
                ep.setName(flag);
                Episode named = ep.setUrl(urlStr);
                named.setPlayUrl(playUrl);
                episodes.add(named);
            }
        }
        return episodes;
    }

    public final Detail buildListResult(String keyword, String name, String fid) {
        boolean b = TextUtils.isEmpty(openSession(keyword));
        if (b) {
            return CommonUtil.emptyDetail();
        }

        ArrayList<SearchItem> SearchItems_Quark = new ArrayList<SearchItem>();
        ArrayList<SearchItem> SearchItems_Share = new ArrayList<SearchItem>();

        SearchItem sit = new SearchItem();
        sit.setId(name);
        fetchAllPages(keyword, sit, SearchItems_Quark, SearchItems_Share);

        boolean b1 = SearchItems_Quark.size() < 1;
        if (b1) {
            return CommonUtil.emptyDetail();
        }

        ArrayList<SearchItem> mergedList = new ArrayList<SearchItem>(SearchItems_Quark);
        mergedList.addAll(SearchItems_Share);

        session.setItems(mergedList);

        List playTitles = Arrays.asList(new String[]{});
        List<String> episodeItems = new ArrayList<String>();

        List<String> playList = new ArrayList();
        // 构建每个文件夹的播放列表
        for (SearchItem folder : SearchItems_Quark) {
            String titlePrefix = "";
            boolean title_pre_empty = TextUtils.isEmpty(folder.getTag());
            if (!title_pre_empty) {
                StringBuilder prefixBuilder = new StringBuilder();
                prefixBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                prefixBuilder.append(folder.getTag().trim());
                titlePrefix = Codec.finish(new byte[]{}, new byte[]{}, prefixBuilder);
            }
            String rawName = folder.getName();
            String displayName = Builders.of(titlePrefix).append(rawName).toString();
            String name_temp = displayName.replace(Decoder.decode(new byte[]{}, new byte[]{}), "");
            StringBuilder builder = Builders.of(name_temp);

            builder.append(folder.getSuffix());
            Appender.append(new byte[]{}, new byte[]{}, builder, keyword);
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(folder.getId());
            builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder.append(folder.getFid());
            String entryName = builder.toString();

            StringBuilder entryBuilder;
            String separator;
            boolean b7 = TextUtils.isEmpty(fid);
            if (!b7 && !fid.contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                entryBuilder = Builders.of(entryName);
                Appender.append(new byte[]{}, new byte[]{}, entryBuilder, fid);
                separator = Decoder.decode(new byte[]{}, new byte[]{});
            } else {
                entryBuilder = Builders.of(entryName);
                separator = Decoder.decode(new byte[]{}, new byte[]{});
            }

            StringBuilder titleBuilder = Builders.of(entryBuilder.append(separator).append(folder.getName()).toString());
            titleBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));

            String folderName = folder.getName();
            List<SearchItem> filteredList = new ArrayList<SearchItem>();
            String lower = CommonUtil.cleanName(folderName).toLowerCase();

            // 过滤匹配的文件
            for (SearchItem item : SearchItems_Share) {
                String inlower = CommonUtil.cleanName(item.getName()).toLowerCase();
                boolean b4 = lower.contains(inlower) || inlower.contains(lower);
                if (b4) {
                    filteredList.add(item);
                }
            }

            boolean b6 = filteredList.isEmpty();
            if (b6) {
                filteredList.addAll(SearchItems_Share);
            }

            StringBuilder filteredBuilder = new StringBuilder();
            for (SearchItem item : filteredList) {
                filteredBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                filteredBuilder.append(CommonUtil.cleanName(item.getName()));
                filteredBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                filteredBuilder.append(CommonUtil.getExtension(item.getName()));
                filteredBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                filteredBuilder.append(item.getId());
                filteredBuilder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                filteredBuilder.append(item.getFid());
            }

            String playUrlItem = titleBuilder.append(filteredBuilder.toString()).toString();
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
        boolean shouldUseDefault = session.getUser() == null;
        String detailUrl;
        if (shouldUseDefault) {
            detailUrl = Decoder.decode(new byte[]{}, new byte[]{});
        } else {
            detailUrl = session.getUser().getName();
        }
        detail.setVodRemarks(detailUrl);
        detail.setVodPlayUrl(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), playList));
        detail.setVodPlayFrom(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), playTitles));
        detail.setVodContent(Decoder.decode(new byte[]{}, new byte[]{}));
        return detail;
    }

    public final String getPlayerContent(String[] ids, String Str) {
        boolean b = ensureReady();
        if (!b) {
            Notify.show(Decoder.decode(new byte[]{}, new byte[]{}));
            return MediaResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
        }

        String name1 = ids.length > 4 && ids[4].contains(Decoder.decode(new byte[]{}, new byte[]{}))
                ? Decoder.decode(new byte[]{}, new byte[]{})
                : Decoder.decode(new byte[]{}, new byte[]{});

        String[] split = Str.split(Decoder.decode(new byte[]{}, new byte[]{}));
        String lastPart = split[0];

        boolean b0 = lastPart.contains(Decoder.decode(new byte[]{}, new byte[]{}));
        if (b0) {
            String playSite = (String) urlCache.get(ids[1]);
            boolean b1 = TextUtils.isEmpty(playSite);
            if (b1) {
                String get_name2 = ids.length > 2 ? ids[2] : "";
                ApiResult<String> result = resolvePlay(ids[0], ids[1], get_name2);
                int code = result.getCode();
                if (code != 0) {
                    return MediaResult.error(result.getMessage());
                }
                playSite = result.getData();
                urlCache.put(ids[1], playSite);
            }

            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + playSite);

            boolean canProvideStream = SpiderHttpUtil.waitForReady(1);
            if (canProvideStream) {
                HashMap params = buildParams();
                int listen_port = ((Integer) params.get(Decoder.decode(new byte[]{}, new byte[]{}))).intValue();
                int upstream_threads = ((Integer) params.get(Decoder.decode(new byte[]{}, new byte[]{}))).intValue();

                String urlLink = SpiderHttpUtil.buildSignedUrl(playSite, listen_port, 0);

                boolean b2 = ids.length > 4;
                String LINK_T;
                if (b2) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(Proxy.getUrl());
                    builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                    builder.append(ids[3]);
                    builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                    builder.append(ids[4]);
                    String encodedAria2cUrl = Codec.finish(new byte[]{}, new byte[]{}, builder);
                    LINK_T = encodedAria2cUrl;
                } else {
                    LINK_T = "";
                }

                Map<String, String> headers = buildRefererHeaders();

                MediaResult mediaResult = new MediaResult();
                mediaResult.setUrl(urlLink);
                if (b2) {
                    mediaResult.setLink(LINK_T);
                }
                mediaResult.setEpisodes(buildEpisodes(ids));
                mediaResult.setFlag(name1);
                mediaResult.setHeaders(headers);
                return mediaResult.toString();
            } else {
                boolean hasAuthority = !TextUtils.isEmpty(SpiderHttpUtil.fetchProxyField());
                if (hasAuthority) {
                    boolean b4 = ids.length > 4;
                    String NOKEY_LINK_T;
                    if (b4) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(Proxy.getUrl());
                        builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                        builder.append(ids[3]);
                        builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                        builder.append(ids[4]);
                        String encodedAria2cUrl = Codec.finish(new byte[]{}, new byte[]{}, builder);
                        NOKEY_LINK_T = encodedAria2cUrl;
                    } else {
                        NOKEY_LINK_T = "";
                    }

                    String encoded = SpiderHttpUtil.buildSearchUrl(playSite);

                    MediaResult mediaResult = new MediaResult();
                    mediaResult.setUrl(encoded);
                    if (b4) {
                        mediaResult.setLink(NOKEY_LINK_T);
                        mediaResult.setEpisodes(buildEpisodes(ids));
                    }
                    mediaResult.setFlag(name1);
                    mediaResult.setHeaders(buildRefererHeaders());
                    return mediaResult.toString();
                } else {
                    String playApiUrl = Decoder.decode(new byte[]{}, new byte[]{});
                    String param = ids.length > 2 ? ids[2] : "";
                    String encodedUrl = URLEncoder.encode(playSite);
                    String urlLink = buildPlayUrl(playApiUrl, ids[0], ids[1], param, encodedUrl);

                    MediaResult mediaResult = new MediaResult();
                    mediaResult.setUrl(urlLink);
                    mediaResult.setEpisodes(buildEpisodes(ids));
                    mediaResult.setFlag(name1);
                    mediaResult.setHeaders(buildBaseHeaders());
                    return mediaResult.toString();
                }
            }
        } else {
            String param = ids.length > 2 ? ids[2] : "";
            ApiResult<List<String>> apiResult = queryPlayList(ids[0], ids[1], param, true);
            int code = apiResult.getCode();
            if (code != 0) {
                return MediaResult.error(apiResult.getMessage());
            }
            List<String> playData = apiResult.getData();
            MediaResult mediaResult = new MediaResult();
            mediaResult.setUrl(playData);
            mediaResult.setEpisodes(buildEpisodes(ids));
            mediaResult.setFlag(name1);
            mediaResult.setHeaders(buildRefererHeaders());
            return mediaResult.toString();
        }
    }

    private void loadItems(String name) {
        ArrayList<SearchItem> SearchItems_Quark = new ArrayList<SearchItem>();
        ArrayList<SearchItem> SearchItems_Share = new ArrayList<SearchItem>();

        SearchItem sit = new SearchItem();
        sit.setId("");
        fetchAllPages(name, sit, SearchItems_Quark, SearchItems_Share);

        ArrayList<SearchItem> mergedList = new ArrayList<SearchItem>(SearchItems_Quark);
        mergedList.addAll(SearchItems_Share);

        session.setItems(mergedList);
    }

    private boolean reportItems(List ids) {
        try {
            String playlistUrl = "";
            for (int i = 0; i < 3; i++) {
                String urlString = Decoder.decode(new byte[]{}, new byte[]{});
                Map params = new HashMap();
                List l = new ArrayList();
                List data = ids;
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), data);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), l);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 2);
                String resJson = postForm(urlString, params);

                StringBuilder builder = new StringBuilder();
                builder.append(Decoder.decode(new byte[]{}, new byte[]{}));
                builder.append(ids.toString());
                SpiderDebug.log(builder.toString());

                JSONObject jsonObject = new JSONObject(resJson);
                JSONObject playlist = jsonObject.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                playlistUrl = playlist.optString(Decoder.decode(new byte[]{}, new byte[]{}));
                boolean b = TextUtils.isEmpty(playlistUrl);
                if (!b) {
                    break;
                }
            }

            boolean b0 = TextUtils.isEmpty(playlistUrl);
            if (b0) {
                return false;
            }
        } catch (Exception e) {
            StringBuilder builder1 = new StringBuilder();
            builder1.append(Decoder.decode(new byte[]{}, new byte[]{}));
            builder1.append(e);
            SpiderDebug.log(builder1.toString());
            return true;
        }
        return true;
    }

    private ApiResult<String> queryPlayUrl(String vod_id, String flag, String name, Boolean isReloadFile) {
        try {
            List<SearchItem> items = session.getItems();
            String fif = "";
            if (items == null || items.isEmpty()) {
                openSession(vod_id);
                loadItems(vod_id);
                items = session.getItems();
            }

            boolean s = items == null || items.isEmpty();
            if ((!s)) {
                for (SearchItem item : items) {
                    String name_tmp = item.getId();
                    boolean con = EpisodeCollector.matches(name_tmp, flag);
                    if (con) {
                        fif = item.getFid();
                        break;
                    }
                }
            }

            boolean bd = fif.isEmpty();
            if (bd) {
                return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
            }

            String device = getDeviceId();
            String url = Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();

            Map<String, Object> form = new HashMap<>();
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), vod_id);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), session.getUser().getToken());
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), device);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(flag));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(fif));
            String response = postForm(url, form);

            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
            boolean f41017 = code == 41017;
            if (f41017) {
                return ApiResult.success(flag);
            }
            boolean f = jsonObject.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 200;
            if (f && jsonObject.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 0) {
                JSONObject dataObj = jsonObject.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));

                String vod_id2 = dataObj.optString(Decoder.decode(new byte[]{}, new byte[]{}));
                JSONArray playFormatList = new JSONArray();

                // 轮询任务结果，最多 5 次，每次间隔 1 秒
                for (int i = 0; i < 5; i++) {
                    String checkUrl = Decoder.decode(new byte[]{}, new byte[]{}) + vod_id2
                            + Decoder.decode(new byte[]{}, new byte[]{}) + (i + 1)
                            + Decoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
                    String temp = encryptedPost(checkUrl);
                    JSONObject start2 = new JSONObject(temp);

                    int c = start2.optInt(Decoder.decode(new byte[]{}, new byte[]{}));
                    boolean s9 = c == 32003;
                    if (s9) {
                        return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
                    }

                    String s3 = Decoder.decode(new byte[]{}, new byte[]{});
                    JSONObject jo = start2.optJSONObject(s3);
                    JSONObject jo2 = jo.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                    JSONArray jo3 = jo2.optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
                    playFormatList = jo3;

                    int len = playFormatList.length();
                    boolean b5s = len > 0;
                    if (b5s) {
                        break;
                    }

                    TimeUnit.SECONDS.sleep(1L);
                }

                boolean b7 = isReloadFile.booleanValue();
                int l = playFormatList.length();
                boolean b8 = l == 0;
                if (b8 && b7) {
                    return queryPlayUrl(vod_id, flag, name, false);
                }

                String value = playFormatList.optString(0);
                return ApiResult.success(value);
            }

            JSONObject jsonObj2 = retryRequest(jsonObject, vod_id, flag, form);
            if ((jsonObj2 == null)) {
                return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}));
            }
            boolean b9 = jsonObj2.getInt(Decoder.decode(new byte[]{}, new byte[]{})) == 41017;
            if (b9) {
                return ApiResult.success(flag);
            }

            String failureMsg = jsonObj2.getString(Decoder.decode(new byte[]{}, new byte[]{}));
            return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}) + failureMsg);
        } catch (Exception ex) {
            String message = ex.getMessage();
            return ApiResult.error(Decoder.decode(new byte[]{}, new byte[]{}) + message);
        }
    }

    private boolean syncHistory() {
        ArrayList<String> allFolders = new ArrayList<String>();

        try {
            String device = getDeviceId();
            boolean b = device.equals(Decoder.decode(new byte[]{}, new byte[]{}));
            if (b) {
                return false;
            }
            long nowTime = CommonUtil.getCutoffTime();
            int page = 1;
            while (true) {
                int limit = 50;
                String json = encryptedPost(String.format(Decoder.decode(new byte[]{}, new byte[]{}), device, page, limit));

                JSONObject j6 = new JSONObject(json);
                JSONObject data = j6.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                JSONArray list = data.getJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));

                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);

                    String platform = getPlatform();
                    boolean b3 = platform.equals(Decoder.decode(new byte[]{}, new byte[]{}));
                    if (b3) {
                        String s = Decoder.decode(new byte[]{}, new byte[]{});
                        String share_id = item.getString(s);
                        allFolders.add(share_id);
                        continue;
                    }

                    String s = Decoder.decode(new byte[]{}, new byte[]{});
                    long lt = item.getLong(s);
                    boolean b2 = lt < nowTime;
                    if (b2) {
                        String s2 = Decoder.decode(new byte[]{}, new byte[]{});
                        String share_id = item.getString(s2);
                        allFolders.add(share_id);
                    }
                }
                JSONObject metadata = j6.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                int lt = metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                int t = metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                boolean b2 = lt == t;
                boolean b1 = b2 && metadata.getInt(Decoder.decode(new byte[]{}, new byte[]{})) != 0;
                if (b1) {
                    page++;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + e);
            return false;
        }

        if (allFolders.size() == 0) {
            return true;
        }
        // 每 50 条一批上报
        int limit_num = 50;
        int count = allFolders.size();
        double ceil8 = Math.ceil((double) count / limit_num);
        int page5 = (int) ceil8;
        for (int key = 0; key < page5; key++) {
            int startIndex = key * limit_num;
            int endIndex = Math.min(startIndex + limit_num, count);
            List<String> pageData = allFolders.subList(startIndex, endIndex);
            List<String> subList = new ArrayList<String>(pageData);
            reportItems(subList);
        }
        return true;
    }

    private void syncAll() {
        syncHistory();
    }

    public static SearchSpider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private String encryptedPost(String url) {
        return HttpClient.getString(url, buildBaseHeaders());
    }

    private String getDeviceId() {
        String platform = Decoder.decode(new byte[]{}, new byte[]{});

        try {
            String apiUrl = Decoder.decode(new byte[]{}, new byte[]{});
            String response = encryptedPost(apiUrl);
            JSONObject json = new JSONObject(response);

            JSONObject metadata = json.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
            JSONArray accounts = metadata.getJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            String deviceId = "";

            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = (JSONObject) accounts.get(i);
                boolean isActive = account.getBoolean(Decoder.decode(new byte[]{}, new byte[]{}));

                if (isActive) {
                    String accountPlatform = account.getString(Decoder.decode(new byte[]{}, new byte[]{}));
                    boolean isMatchPlatform = accountPlatform.equals(platform);

                    if (isMatchPlatform) {
                        deviceId = account.getString(Decoder.decode(new byte[]{}, new byte[]{}));
                        break;
                    }
                }
            }

            boolean hasDeviceId = !deviceId.equals("");
            String addressUrl;
            JSONObject jo3;
            Map json2;
            String response2;
            JSONObject data;
            String device_address;
            if (hasDeviceId) {
                return deviceId;
            } else {
                addressUrl = Decoder.decode(new byte[]{}, new byte[]{});

                json2 = new HashMap();
                json2.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                json2.put(Decoder.decode(new byte[]{}, new byte[]{}), platform);
                json2.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
                json2.put(Decoder.decode(new byte[]{}, new byte[]{}), Boolean.FALSE);
                response2 = this.postForm(addressUrl, json2);

                jo3 = new JSONObject(response2);
                data = jo3.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
                device_address = data.getString(Decoder.decode(new byte[]{}, new byte[]{}));

                return device_address;
            }
        } catch (Exception e) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + e);
            return Decoder.decode(new byte[]{}, new byte[]{});
        }
    }

    private Map<String, String> buildBaseHeaders() {
        Map<String, String> headers = new HashMap<>();
        boolean isHas = TextUtils.isEmpty(ConfigStore.getCookie());
        if (!isHas) {
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), ConfigStore.getCookie());
        }
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), userAgent);

        return headers;
    }

    private Map<String, String> buildRefererHeaders() {
        Map<String, String> headers = new HashMap<>();
        String referer = ConfigStore.getCookie() + Decoder.decode(new byte[]{}, new byte[]{}) + this.baseUrl;
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), referer);
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), userAgent);
        return headers;
    }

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
            if (!configJson.isEmpty()) {
                JSONObject config = new JSONObject(configJson);
                int port = config.optInt(Decoder.decode(new byte[]{}, new byte[]{}), 14);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), port);
                params.put(Decoder.decode(new byte[]{}, new byte[]{}), 0);
            }
        } catch (Exception ex) {
            // 忽略解析异常，使用默认值
        }

        return params;
    }

    private JSONObject retryRequest(JSONObject response, String vod_id, String flag, Map<String, Object> data) {
        try {
            int code = response.getInt(Decoder.decode(new byte[]{}, new byte[]{}));
            if (code == 32003) {
                Notify.show(Decoder.decode(new byte[]{}, new byte[]{}));
                return null;
            }

            sessionCache = new HashMap();

            boolean b = TextUtils.isEmpty(openSession(vod_id));
            if (!b) {
                loadItems(vod_id);
                String disk_id = "";
                List<SearchItem> items = session.getItems();
                for (SearchItem item : items) {
                    String name = item.getId();
                    boolean par = name == flag || name != null && name.equals(flag);

                    if (par) {
                        disk_id = item.getFid();
                        break;
                    }
                }

                data.put(Decoder.decode(new byte[]{}, new byte[]{}), session.getUser().getToken());
                data.put(Decoder.decode(new byte[]{}, new byte[]{}), Collections.singletonList(disk_id));

                String r = Decoder.decode(new byte[]{}, new byte[]{});
                r = r + System.currentTimeMillis();

                String resJson = postForm(r, data);
                JSONObject jo3 = new JSONObject(resJson);
                return jo3;
            }
        } catch (Exception e) {
            SpiderDebug.log(e);
        }
        return null;
    }

    private String buildPlayUrl(String apiUrl, String vod_id, String flag, String name, String url) {
        try {
            HashMap<String, Integer> params = buildParams();
            int listenPort = ((Integer) params.get(Decoder.decode(new byte[]{}, new byte[]{}))).intValue();
            int maxConcurrency = ((Integer) params.get(Decoder.decode(new byte[]{}, new byte[]{}))).intValue();
            Object[] args1 = new Object[]{apiUrl, vod_id, flag, name, Integer.valueOf(listenPort), Integer.valueOf(maxConcurrency), url};

            return String.format(Proxy.getUrl() + Decoder.decode(new byte[]{}, new byte[]{}), args1);
        } catch (Exception ex) {
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + ex.getMessage());
            return "";
        }
    }

    public final boolean ensureReady() {
        try {
            boolean isEmpty = TextUtils.isEmpty(ConfigStore.getCookie());
            if (isEmpty) {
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
                SystemClock.sleep(300);
            }
        }
        return true;
    }

    public final String getPlatform() {
        return RedirectUtil.getStringPref(Decoder.decode(new byte[]{}, new byte[]{}));
    }

    public final ApiResult<List<String>> queryPlayList(String vod_id, String flag, String name, Boolean z) {
        try {
            openSession(vod_id);
            ApiResult<String> queryPlayUrl = queryPlayUrl(vod_id, flag, name, true);
            int b = queryPlayUrl.getCode();
            if (b != 0) {
                return ApiResult.error(queryPlayUrl.getMessage());
            }
            String youkuPlayUrl = queryPlayUrl.getData();
            String url = Decoder.decode(new byte[]{}, new byte[]{});

            Map<String, Object> form = new HashMap<>();
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), youkuPlayUrl);
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            form.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

            JSONObject linkJson = new JSONObject(postForm(url, form));

            boolean c = linkJson.optString(Decoder.decode(new byte[]{}, new byte[]{}))
                    .contains(Decoder.decode(new byte[]{}, new byte[]{}));
            if (c) {
                return ApiResult.success(new ArrayList<>());
            }

            JSONObject data = linkJson.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}));
            JSONArray mask = data.optJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            List<String> playUrls = new ArrayList<>();

            for (int i = 0; i < mask.length(); i++) {
                JSONObject mask_data = mask.optJSONObject(i);
                boolean value = mask_data.optBoolean(Decoder.decode(new byte[]{}, new byte[]{}));
                if (value) {
                    String url1 = (String) labelMap.get(mask_data.optString(Decoder.decode(new byte[]{}, new byte[]{})));
                    playUrls.add(url1);
                    String video = mask_data.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                            .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    playUrls.add(video);
                }
            }

            int size = playUrls.size();
            boolean b3 = size == 0;
            boolean a = z.booleanValue();
            if (a && b3) {
                return queryPlayList(vod_id, flag, name, false);
            }

            return ApiResult.success(playUrls);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResult.error(e.getMessage());
        } finally {
            boolean b = TextUtils.isEmpty(vod_id);
            if (!b) {
                syncAll();
            }
        }
    }

    public final String buildSignedUrl(String url) {
        String signUrl = Decoder.decode(new byte[]{}, new byte[]{});
        Map<String, String> headers = buildBaseHeaders();
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), url);
        return HttpClient.getString(signUrl, headers);
    }

    public final String fetchDirectLink(String url) {
        try {
            String x5 = Decoder.decode(new byte[]{}, new byte[]{}) + token
                    + Decoder.decode(new byte[]{}, new byte[]{});
            String key_bro = fetchKey(url);
            if (TextUtils.isEmpty(key_bro)) {
                return "";
            }
            JSONObject ptrJson = new JSONObject(Decoder.decode(new byte[]{}, new byte[]{}) + key_bro
                    + Decoder.decode(new byte[]{}, new byte[]{}) + url
                    + Decoder.decode(new byte[]{}, new byte[]{}));

            Map<String, String> headers = buildBaseHeaders();
            headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

            HttpResponse res = HttpClient.post(x5, ptrJson.toString(), headers);
            String r = res.body();
            JSONObject jsonObject = new JSONObject(r);

            String med_url = jsonObject.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optJSONArray(Decoder.decode(new byte[]{}, new byte[]{})).optJSONObject(0)
                    .optJSONArray(Decoder.decode(new byte[]{}, new byte[]{})).optJSONObject(0)
                    .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optString(Decoder.decode(new byte[]{}, new byte[]{}));
            boolean empty = TextUtils.isEmpty(med_url);
            if (empty) {
                return "";
            }

            String r2 = Decoder.decode(new byte[]{}, new byte[]{}) + token
                    + Decoder.decode(new byte[]{}, new byte[]{});
            JSONObject beanJson = new JSONObject(Decoder.decode(new byte[]{}, new byte[]{}) + med_url
                    + Decoder.decode(new byte[]{}, new byte[]{}));

            String req = beanJson.toString();
            HttpResponse res2 = HttpClient.post(r2, req, headers);

            String place = res2.body();
            JSONObject playUrlJson = new JSONObject(place);

            String jiami = playUrlJson.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                    .optString(Decoder.decode(new byte[]{}, new byte[]{}));
            return jiami;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final Object[] fetchStream(Map<String, String> name) throws java.io.IOException {
        String name_end = name.get(Decoder.decode(new byte[]{}, new byte[]{}));
        ApiResult<String> result = resolvePlay(name.get(Decoder.decode(new byte[]{}, new byte[]{})), name_end,
                name.get(Decoder.decode(new byte[]{}, new byte[]{})));
        int code = result.getCode();
        if (code != 0) {
            return null;
        }
        String url = result.getData();

        Map<String, String> headers = buildBaseHeaders();

        byte[] bytes = HttpClient.request(url, headers).body().bytes();
        byte[] resBytes = CommonUtil.processBytes(bytes);

        return new Object[]{};
    }

    public final Object[] startProxy(Map<String, String> params) {
        try {
            String padding_hex = params.get(Decoder.decode(new byte[]{}, new byte[]{}));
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
                bufSizeKB = Integer.parseInt(bufSizeStr) * 1024;
            }

            int concurrency = 10;
            if (concurrencyStr != null) {
                concurrency = Integer.parseInt(concurrencyStr);
            }

            boolean parseHeadersAllowed = Decoder.decode(new byte[]{}, new byte[]{}).equals(parseHeaders);
            if (!parseHeadersAllowed) {
                headersJson = "";
            }

            TreeMap<String, String> headersMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            List<String> allowedKeys = Arrays.asList(new String[]{});
            for (String key : params.keySet()) {
                boolean contains = allowedKeys.contains(key);
                if (contains) {
                    headersMap.put(key, params.get(key));
                }
            }

            if (streamProxy != null) {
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

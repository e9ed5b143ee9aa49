/*
 * Scrapes an HTML video site and turns its pages into JSON for the Spider host: home categories
 * and featured videos, category pages, search results, detail records and play requests. `init`
 * must run first, because every method builds its request URL by prefixing `siteUrl`.
 * `homeContent` stores a cookie from the home-page response in the shared `cookie` field, and
 * `buildHeaders` adds it to every later request. The listing methods parse each page with Jsoup,
 * walk the nodes found by `TextDecoder.findNodes`, and read id, title and cover from each one into
 * a `Detail` that `MediaResult` serializes.
 */
package com.github.ralmelia.spider;

import android.content.Context;
import android.text.TextUtils;

import com.github.ralmelia.crawler.Spider;
import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.net.Appender;
import com.github.ralmelia.spider.merge.net.Codec;
import com.github.ralmelia.spider.merge.net.EpisodeCollector;
import com.github.ralmelia.spider.merge.bean.Category;
import com.github.ralmelia.spider.merge.bean.Detail;
import com.github.ralmelia.spider.merge.bean.MediaResult;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.http.HttpResponse;
import com.github.ralmelia.spider.merge.task.TextDecoder;
import com.github.ralmelia.spider.merge.task.JsonHelper;
import com.github.ralmelia.spider.merge.ui.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Qfeng extends Spider {
    /**
     * Base address set in `init`; until then it is null, and string concatenation would put "null"
     * at the start of every URL.
     */
    private String siteUrl;
    /**
     * Null until `homeContent` receives a non-empty value, and kept across calls so later requests
     * reuse it.
     */
    private String cookie;

    @Override
    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) {
        ArrayList<Detail> vodList = new ArrayList<>();
        // `tid` and `pg` are formatted into a path template, in that order, and the result is
        // appended to `siteUrl`.
        Document root = Jsoup.parse(HttpClient.getString(siteUrl +
                String.format(Decoder.decode(new byte[]{}, new byte[]{}), tid, pg), buildHeaders()));
        Iterator<Element> iterator = TextDecoder.findNodes(new byte[]{}, new byte[]{}, root);
        while (iterator.hasNext()) {
            Element element = iterator.next();
            String name = element.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            String cover = element.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            String link = element.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            element.select(Decoder.decode(new byte[]{}, new byte[]{})).text();
            // The link becomes the video id, which `detailContent` later appends to `siteUrl` as a
            // relative path.
            vodList.add(new Detail(link, name, cover));
        }
        return MediaResult.toJson(vodList);
    }


    public String detailContent(List<String> ids) {
        // Only the first id is used, as a path relative to `siteUrl`; an empty list throws
        // `IndexOutOfBoundsException`.
        Document root = Jsoup.parse(HttpClient.getString(siteUrl + ids.get(0), buildHeaders()));
        String pic = TextDecoder.findText(new byte[]{}, new byte[]{}, root);
        String name = root.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
        Detail vodDetail = new Detail();
        vodDetail.setVodId(ids.get(0));
        vodDetail.setVodName(name);
        vodDetail.setVodPic(pic);
        // Year, content and area are fixed values from `Decoder`, not read from the page.
        vodDetail.setVodYear(Decoder.decode(new byte[]{}, new byte[]{}));
        vodDetail.setVodContent(Decoder.decode(new byte[]{}, new byte[]{}));
        vodDetail.setVodArea(Decoder.decode(new byte[]{}, new byte[]{}));
        // The play entry is a fixed prefix followed by the same id used to fetch this page.
        vodDetail.setVodPlayUrl(Decoder.decode(new byte[]{}, new byte[]{}) + ids.get(0));
        return MediaResult.toDetailJson(vodDetail);
    }


    public String homeContent(boolean filter) {
        HashMap<String, String> headers = buildHeaders();
        // This extra header, whose value is the site address, is added only to this home request.
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), siteUrl);
        ArrayList<Detail> videos = new ArrayList<>();
        ArrayList<Category> classes = new ArrayList<>();
        HttpResponse response = HttpClient.get(siteUrl, headers);
        // Keep the cookie handed out by the home page for later requests.
        String cookieValues = CommonUtil.joinFirstTokens(response.text());
        if (!TextUtils.isEmpty(cookieValues)) cookie = cookieValues;
        Document doc = Jsoup.parse(response.body());
        ArrayList<Element> navItems = doc.select(Decoder.decode(new byte[]{}, new byte[]{}));
        // Skip the first navigation entry and take at most six categories.
        for (int i = 1; i < navItems.size() && classes.size() < 6; i++) {
            Element item = navItems.get(i);
            // Each href is rewritten by replacing one substring before it is used as the category
            // id.
            String href = item.attr(Decoder.decode(new byte[]{}, new byte[]{})).replace(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            String typeName = item.text();
            classes.add(new Category(href, typeName));
        }
        String url = Codec.finish(new byte[]{}, new byte[]{}, new StringBuilder().append(siteUrl));
        // A fresh header map is built here, so the cookie just captured is sent but the extra
        // header added for the home request is not.
        Document root = Jsoup.parse(HttpClient.getString(url, buildHeaders()));
        Iterator<Element> iterator = TextDecoder.findNodes(new byte[]{}, new byte[]{}, root);
        while (iterator.hasNext()) {
            Element categoryDiv = iterator.next();
            String vodId = categoryDiv.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            String vodName = categoryDiv.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            String vodPic = categoryDiv.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            // `EpisodeCollector.collect` receives the id, name, picture and the text selected from
            // the node, and adds its results to `videos`.
            EpisodeCollector.collect(vodId, vodName, vodPic,
                    JsonHelper.selectText(new byte[]{}, new byte[]{}, categoryDiv), videos);
        }
        return MediaResult.toHomeJson(classes, videos);
    }

    /**
     * A new map on each call lets callers such as `homeContent` add entries without changing the
     * headers of other requests.
     */
    private HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        // The cookie header is sent only once a non-empty cookie has been stored.
        if (!TextUtils.isEmpty(cookie)) headers.put(Decoder.decode(new byte[]{}, new byte[]{}), cookie);
        return headers;
    }

    @Override
    public void init(Context context, String extend) {
        // A null or empty `extend` falls back to the default address from `Decoder`.
        this.siteUrl = extend == null || extend.isEmpty() ? Decoder.decode(new byte[]{}, new byte[]{}) : extend;
    }


    public String playerContent(String flag, String id, List<String> vipFlags) {
        MediaResult mediaResult = new MediaResult();
        // The play URL is the page address, and the same headers, cookie included, go with the
        // result so the player can request it.
        mediaResult.setUrl(siteUrl + id);
        mediaResult.sniff();
        mediaResult.setHeaders(buildHeaders());
        return mediaResult.toString();
    }


    public String searchContent(String key, boolean quick) {
        // `Appender` builds the search URL from `siteUrl` and the raw `key`.
        String url = Appender.appendToString(new byte[]{}, new byte[]{}, new StringBuilder().append(siteUrl), key);
        Document root = Jsoup.parse(HttpClient.getString(url, buildHeaders()));
        ArrayList<Detail> vodList = new ArrayList<>();
        Iterator<Element> iterator = TextDecoder.findNodes(new byte[]{}, new byte[]{}, root);
        while (iterator.hasNext()) {
            Element element = iterator.next();
            String title = element.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            String link = element.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            String cover = element.select(Decoder.decode(new byte[]{}, new byte[]{})).attr(Decoder.decode(new byte[]{}, new byte[]{}));
            // The arguments follow the same link, title, cover order as in `categoryContent`, so
            // search results carry ids that `detailContent` accepts.
            vodList.add(new Detail(link, title, cover));
        }

        return MediaResult.toJson(vodList);
    }

}

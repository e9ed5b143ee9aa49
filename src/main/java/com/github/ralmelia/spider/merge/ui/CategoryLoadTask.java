package com.github.ralmelia.spider.merge.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.Proxy;
import com.github.ralmelia.spider.merge.Debug;
import com.github.ralmelia.spider.merge.StringTable;
import com.github.ralmelia.spider.merge.http.HttpClient;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CategoryLoadTask extends AsyncTask<String, Void, String[]> {
    private Context context;
    private int index;
    private boolean useSecondary;

    public CategoryLoadTask(Context context, int index, boolean useSecondary) {
        this.context = context;
        this.index = index;
        this.useSecondary = useSecondary;
    }

    @Override
    protected final String[] doInBackground(String... args) {
        int index = this.index;
        String url = args[0];
        String html = args[1];
        SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + url + Debug.decode("") + html);
        try {
            if (!url.startsWith(StringTable.Decoder.decode(new byte[]{}, new byte[]{}))) {
                List<String> items = useSecondary ? SiteParser.parseList(url, html) : SiteParser.parseResults(url, html);
                return items.toArray(new String[items.size()]);
            }
            // Store the group's items, then send the request through the local proxy
            JSONObject configObj = new JSONObject();
            String[] items = SourceDialog.itemGroups[index];
            JSONArray array = new JSONArray();
            for (String item : items) array.put(item);
            configObj.put(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
            configObj.put(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), array);
            RedirectUtil.putPref(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), configObj.toString());
            String baseUrl = SpiderHttpUtil.getBaseUrl();
            String encodedUrl = URLEncoder.encode(String.format(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), baseUrl, url), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
            String proxyUrl = String.format(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), Proxy.getOriginUrl(), encodedUrl);
            HttpClient.get(proxyUrl);
            Init.run(ShowToastTask.instance);
        } catch (Exception e) {
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            Init.run(ShowErrorToastTask.instance);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String[] result) {
        String[] result2 = result;
        if (result2 != null) {
            SourceDialog.itemGroups[this.index] = result2;
            if (this.useSecondary || this.index == SourceDialog.selectedIndex) {
                SourceDialog.refresh(this.context);
                if (this.useSecondary && SourceDialog.scrollView != null) {
                    SourceDialog.scrollView.post(FocusFirstItemTask.instance);
                }
            }
        }
    }
}

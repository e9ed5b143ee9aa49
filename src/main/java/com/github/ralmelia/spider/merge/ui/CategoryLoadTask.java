/*
 * Loads the items of one source group off the UI thread and hands the result back to SourceDialog.
 * Depending on a prefix of the input, it either parses a listing or search results with SiteParser
 * and returns them, or saves the group's current items to a preference and fires a request through
 * the local proxy, reporting the outcome with a toast. onPostExecute then writes any returned
 * items into SourceDialog.itemGroups and refreshes the dialog only when that group is visible or
 * being opened.
 */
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
    /**
     * Slot in SourceDialog.itemGroups that is both sent in the proxy branch and overwritten with
     * the parsed result.
     */
    private int index;
    /**
     * Chooses parseList over parseResults, and forces a refresh plus first-item focus once the
     * load finishes.
     */
    private boolean openingItem;

    public CategoryLoadTask(Context context, int index, boolean openingItem) {
        this.context = context;
        this.index = index;
        this.openingItem = openingItem;
    }

    @Override
    protected final String[] doInBackground(String... args) {
        // Callers must pass at least two arguments; these reads sit outside the try, so a shorter
        // array throws rather than showing the error toast.
        String input = args[0];
        String source = args[1];
        SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + input + Debug.decode("") + source);
        try {
            if (!input.startsWith(StringTable.Decoder.decode(new byte[]{}, new byte[]{}))) {
                List<String> items = openingItem ? SiteParser.parseList(input, source) : SiteParser.parseResults(input, source);
                return items.toArray(new String[items.size()]);
            }
            // Store the group's items, then send the request through the local proxy
            JSONObject configObj = new JSONObject();
            // If this group slot is null, the loop below throws inside the try and the error toast
            // is shown instead.
            String[] items = SourceDialog.itemGroups[index];
            JSONArray itemArray = new JSONArray();
            for (String item : items) itemArray.put(item);
            configObj.put(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
            configObj.put(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), itemArray);
            RedirectUtil.putPref(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), configObj.toString());
            String baseUrl = SpiderHttpUtil.getBaseUrl();
            // The combined URL is percent-encoded so it can ride as a single value inside the
            // proxy URL formatted next.
            String encodedUrl = URLEncoder.encode(String.format(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), baseUrl, input), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
            String proxyUrl = String.format(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), Proxy.getOriginUrl(), encodedUrl);
            // The response body is ignored; success means only that no exception was thrown.
            HttpClient.get(proxyUrl);
            Init.run(ShowToastTask.instance);
        } catch (Exception e) {
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            Init.run(ShowErrorToastTask.instance);
        }
        // The proxy branch and every failure return null, so onPostExecute leaves itemGroups
        // untouched in those cases.
        return null;
    }

    @Override
    protected final void onPostExecute(String[] result) {
        if (result != null) {
            SourceDialog.itemGroups[this.index] = result;
            // Loads for groups that are not on screen only update the data; the view is rebuilt
            // for the selected group or an opening load.
            if (this.openingItem || this.index == SourceDialog.selectedIndex) {
                SourceDialog.refresh(this.context);
                if (this.openingItem && SourceDialog.scrollView != null) {
                    // Posted rather than run directly so focus is requested after the refresh has
                    // laid out the new children.
                    SourceDialog.scrollView.post(FocusFirstItemTask.instance);
                }
            }
        }
    }
}

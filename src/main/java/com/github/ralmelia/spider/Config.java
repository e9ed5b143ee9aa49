package com.github.ralmelia.spider;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.task.ConfigJsonTask;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;

import java.util.Iterator;

import org.json.JSONObject;

// A remote config: fetched from its address, its values kept as preferences
public final class Config {
    private final String url;

    public Config(String url) {
        this.url = url;
    }

    // Fetches the config JSON in the background and applies it on the main thread
    public static void refresh(Config config) {
        try {
            // Blocks on the request; an empty or non-JSON answer throws and is only logged, so no
            // preference changes.
            JSONObject json = new JSONObject(HttpClient.get(config.url));
            Init.run(new ConfigJsonTask(config, json, 0));
        } catch (Exception e) {
            SpiderDebug.log(e);
        }
    }

    // Stores each value of the config as a preference
    public static void apply(Config config, JSONObject json) {
        // Nested objects and arrays are stored as their JSON text, and numbers as text.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            RedirectUtil.putPref(key, json.optString(key));
        }
    }
}

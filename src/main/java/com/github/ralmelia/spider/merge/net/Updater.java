package com.github.ralmelia.spider.merge.net;

import android.text.TextUtils;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.ui.Notify;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;

import org.json.JSONObject;

// Update check: tells the user once about each new version
public final class Updater {
    /**
     * Eager singleton with no fields; the last version seen is kept in preferences, not here.
     */
    private static final Updater INSTANCE = new Updater();

    public static Updater getInstance() {
        return INSTANCE;
    }

    // Reads the newest version and its notice; shows the notice when the version is new
    public void check() throws Exception {
        JSONObject info = new JSONObject(HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{})));
        String version = info.optString(Decoder.decode(new byte[]{}, new byte[]{}));
        // An empty version is never new. A version equal to the stored one returns here, so each
        // version is announced once.
        if (TextUtils.isEmpty(version) || version.equals(RedirectUtil.getStringPref(Decoder.decode(new byte[]{}, new byte[]{})))) return;
        // The version is stored before the notice is shown, so a notice that fails to show is not
        // retried.
        RedirectUtil.putPref(Decoder.decode(new byte[]{}, new byte[]{}), version);
        Notify.show(info.optString(Decoder.decode(new byte[]{}, new byte[]{})));
    }
}

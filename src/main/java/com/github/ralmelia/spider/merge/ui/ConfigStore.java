/*
 * Keeps string settings in preferences, each value XORed with a repeating key and then
 * Base64-encoded. Getters call decodeStored, which reverses those steps. If the value is missing
 * or decodes to an empty string, it tries a derived preference key and then a file in the app's
 * files directory. Savers call encodeStored, which refuses empty input and writes only when
 * encoding succeeds. saveJsonConfig first passes the JSON through SearchSpider and stores it only
 * when the response's status field matches an expected string.
 */
package com.github.ralmelia.spider.merge.ui;

import android.text.TextUtils;
import android.util.Base64;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.StringTable;
import com.github.ralmelia.spider.merge.net.SearchSpider;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ConfigStore {
    // Key for the XOR layer applied to stored values
    private static final String xorKey = StringTable.Decoder.decode(new byte[]{}, new byte[]{});

    /**
     * Returns the decoded value under key, else a fallback value, else null; an empty string is
     * never returned.
     */
    private static String decodeStored(String key, String fileName) {
        String stored = RedirectUtil.getStringPref(key);
        String result = null;
        if (!TextUtils.isEmpty(stored)) {
            try {
                // Reverses encodeStored in the opposite order: Base64 to bytes, bytes to a string
                // in the same charset, then XOR.
                byte[] raw = Base64.decode(stored, Base64.NO_WRAP);
                char[] chars = new String(raw, StringTable.Decoder.decode(new byte[]{}, new byte[]{})).toCharArray();
                char[] keyChars = xorKey.toCharArray();
                // XOR with the same key is its own inverse: 'A' (0x41) ^ 0x03 gives 'B' (0x42),
                // and 'B' ^ 0x03 gives 'A' back.
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keyChars[i % keyChars.length]);
                }
                result = new String(chars);
            } catch (Exception e) {
                SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            }
            // An empty decode counts as a failure; the key is logged and the fallbacks below are
            // tried.
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + key);
        }
        // Fall back to another preference key, then to a file in the app's files dir
        result = RedirectUtil.getStringPref(key.replace(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{})));
        if (TextUtils.isEmpty(result)) {
            Pattern p = CommonUtil.pattern;
            String fileContent = Storage.readFile(new File(Init.context().getFilesDir(), fileName));
            if (!TextUtils.isEmpty(fileContent)) {
                // The file is emptied once read, so a later call will not find the value there
                // again.
                CommonUtil.writeFile(fileName, "");
                result = fileContent;
            }
        }
        if (!TextUtils.isEmpty(result)) {
            // After a fallback hit, a preference whose key is derived from key is cleared; the
            // value found is returned but not re-stored here.
            RedirectUtil.putPref(key.replace(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), ""), "");
            return result;
        }
        return null;
    }

    /**
     * Returns false for empty input or a failed encode, and true only after the preference is
     * written.
     */
    private static boolean encodeStored(String key, String value) {
        String encoded = null;
        if (TextUtils.isEmpty(value)) {
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + key);
            return false;
        }
        try {
            char[] chars = value.toCharArray();
            char[] keyChars = xorKey.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ keyChars[i % keyChars.length]);
            }
            // Stored with NO_WRAP so decodeStored's Base64 call reads it back unchanged.
            encoded = Base64.encodeToString(new String(chars).getBytes(StringTable.Decoder.decode(new byte[]{}, new byte[]{})), Base64.NO_WRAP);
        } catch (Exception e) {
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
        if (encoded != null) {
            RedirectUtil.putPref(key, encoded);
            return true;
        }
        SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + key);
        return false;
    }

    /**
     * Each getter pairs a preference key with a fallback file name and returns null when neither
     * source holds a value.
     */
    public static String getHomeUrl() {
        return decodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getLiveUrl() {
        return decodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getSearchUrl() {
        return decodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getVodUrl() {
        return decodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getCookie() {
        return decodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getToken() {
        return decodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean saveToken(String token) {
        return encodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), token);
    }

    public static boolean saveCache(String value) {
        return encodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public static boolean saveJsonConfig(String json) {
        SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + json);
        if (TextUtils.isEmpty(json)) return false;
        try {
            // A response that is not valid JSON throws and makes this method return false.
            JSONObject result = new JSONObject(SearchSpider.getInstance().buildSignedUrl(json));
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + result);
            if (!StringTable.Decoder.decode(new byte[]{}, new byte[]{}).equals(result.optString(StringTable.Decoder.decode(new byte[]{}, new byte[]{})))) return false;
            // A missing nested object raises a NullPointerException here, which the catch turns
            // into false.
            String value = result.optJSONObject(StringTable.Decoder.decode(new byte[]{}, new byte[]{})).optString(StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
            // The extracted field is stored as plain text, while the JSON itself is stored encoded
            // by the next line.
            RedirectUtil.putPref(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), value);
            return encodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), json);
        } catch (Exception e) {
            SpiderDebug.log(StringTable.Decoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            return false;
        }
    }

    public static boolean saveSite(String json) {
        return encodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), json);
    }

    public static boolean saveWall(String url) {
        return encodeStored(StringTable.Decoder.decode(new byte[]{}, new byte[]{}), url);
    }
}

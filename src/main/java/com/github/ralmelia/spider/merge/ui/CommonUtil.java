/*
 * Static helpers for the spider: MD5 hex, size and file-name formatting, fixed video and subtitle
 * extension lists, subtitle charset repair, today's cutoff, cookie-line joining, and small file
 * and preference shortcuts. File helpers build paths with Storage.getPath and clearKey writes
 * through RedirectUtil; the only state is constants.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.StringTable;
import com.github.ralmelia.spider.merge.bean.Detail;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CommonUtil {
    // the pattern's text is a hidden string
    public static final Pattern pattern = Pattern.compile(StringTable.Decoder.decode(new byte[]{}, new byte[]{}));

    /**
     * Lower-case and dotless, to compare with getExtension results; Arrays.asList makes it
     * fixed-size, so callers of getFormats cannot add to it.
     */
    private static final List<String> videoFormats = Arrays.asList("mp4", "mkv", "avi", "rmvb", "rm", "flv", "mov", "wmv",
            "ts", "m2ts", "mpg", "mpeg", "webm", "m4v", "3gp", "iso");

    private static final List<String> subtitleFormats = Arrays.asList("srt", "ass", "ssa", "vtt");

    // lower-case hex MD5 of the UTF-8 text
    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as ff; 16 digest bytes
                // give 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // 1536 -> "1.50KB"
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // E.g. 1536 divides once to 1.5 in KB; the loop stops at TB, and a negative size stays in
        // bytes.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Bytes print whole ("512B"), other units with two decimals; Locale.US keeps a dot as the
        // decimal mark.
        return String.format(Locale.US, unit == 0 ? "%.0f%s" : "%.2f%s", value, units[unit]);
    }

    public static Detail emptyDetail() {
        return new Detail();
    }

    // the file name without its extension
    public static String cleanName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 leaves ".srt" whole, while "a.b.mkv" becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    // the lower-case extension after the last dot, "" when there is none
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Here a dot at 0 counts: ".srt" gives "srt", "A.MKV" gives "mkv", "a." gives "".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    // formats played as video
    public static List<String> getFormats() {
        return videoFormats;
    }

    // subtitle files kept beside the videos
    public static boolean isAllowed(String extension) {
        // Case-sensitive, so pass a getExtension result; "SRT" does not match.
        return subtitleFormats.contains(extension);
    }

    // the start of today: files saved before it are old
    public static long getCutoffTime() {
        // Local time zone: at 15:30 this gives today's 00:00:00.000.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    // subtitle text as UTF-8: bytes that are not UTF-8 are read as GBK
    public static byte[] processBytes(byte[] bytes) {
        try {
            // A fresh decoder reports malformed input as an exception, unlike new String, so valid
            // UTF-8 comes back as the same array.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
            return bytes;
        } catch (CharacterCodingException e) {
            // GBK is assumed for any bytes that are not UTF-8, and the text is re-encoded as
            // UTF-8.
            return new String(bytes, Charset.forName("GBK")).getBytes(StandardCharsets.UTF_8);
        }
    }

    // a file under the app's files dir
    public static void writeFile(String name, String text) {
        Storage.putValue(Storage.getPath(name), text);
    }

    public static void deleteFile(String name) {
        new File(Storage.getPath(name)).delete();
    }

    public static void clearKey(String key) {
        // Writes an empty string rather than removing the key.
        RedirectUtil.putPref(key, "");
    }

    // "a=1; Path=/\nb=2; HttpOnly" -> "a=1; b=2"
    public static String joinFirstTokens(String text) {
        List<String> tokens = new ArrayList<>();
        for (String line : text.split("\n")) {
            // Keeps what precedes the first ';' on each line, dropping attributes like Path; blank
            // lines add nothing.
            String token = line.split(";")[0].trim();
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        return TextUtils.join("; ", tokens);
    }

    // a TV box (leanback)
    public static boolean hasTvFeatures() {
        return Init.context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}

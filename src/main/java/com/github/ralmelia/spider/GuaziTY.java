package com.github.ralmelia.spider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.github.ralmelia.crawler.Spider;
import com.github.ralmelia.spider.merge.Debug;
import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.bean.Category;
import com.github.ralmelia.spider.merge.bean.Detail;
import com.github.ralmelia.spider.merge.bean.MediaResult;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.http.HttpResponse;
import com.github.ralmelia.spider.merge.net.Appender;
import com.github.ralmelia.spider.merge.net.Builders;
import com.github.ralmelia.spider.merge.net.Codec;
import com.github.ralmelia.spider.merge.net.EpisodeCollector;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as a video-source Spider that talks to a JSON API by POSTing a one-field form whose value
 * is encrypted, then reading one string field of the response, decrypting it and parsing the
 * result as JSON. categoryContent and detailContent both follow this path, using encrypt, decrypt
 * and buildHeaders with the shared key and IV fields, and map the decrypted data into Detail and
 * MediaResult JSON. homeContent pairs four category names with ids by index, and playerContent
 * hands the episode id back as a playable URL with fixed headers. Every failure in the try blocks
 * reaches the caller unchecked through sneakyThrow.
 */
public class GuaziTY extends Spider {

    /**
     * Key and IV are kept as text; encrypt and decrypt use their UTF-8 bytes directly as the key
     * and IV specs, so the byte lengths must suit the cipher named there, or Cipher.init throws
     * InvalidKeyException or InvalidAlgorithmParameterException.
     */
    private final String aesKey = Decoder.decode(new byte[]{}, new byte[]{});
    private final String aesIv = Decoder.decode(new byte[]{}, new byte[]{});

    @Override
    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) {
        try {
            // Only one page value is served; any other pg gets an empty result, and with the
            // paging below set to one page the caller has no reason to ask for more.
            if (!pg.equals(Decoder.decode(new byte[]{}, new byte[]{}))) return MediaResult.create().toJson();

            // Maps the four category ids offered by homeContent to the request type the API
            // expects.
            Map<String, String> typeMap = new HashMap<>();
            typeMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            typeMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            typeMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            typeMap.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

            // An id missing from the map falls back to a default type instead of failing.
            String apiReqType = typeMap.containsKey(tid) ? typeMap.get(tid) : Decoder.decode(new byte[]{}, new byte[]{});

            HashMap<String, String> reqBody = new HashMap<>();
            // The form body has a single field holding the encrypted request type.
            reqBody.put(Decoder.decode(new byte[]{}, new byte[]{}), encrypt(apiReqType, aesKey, aesIv));

            HttpResponse resp = HttpClient.post(Decoder.decode(new byte[]{}, new byte[]{}), reqBody, buildHeaders());
            JSONObject jObj = new JSONObject(resp.body());
            // The ciphertext arrives as a string field of the outer JSON, and the decrypted text
            // is itself a JSON array of videos.
            String decryptedData = decrypt(jObj.getString(Decoder.decode(new byte[]{}, new byte[]{})), aesKey, aesIv);

            JSONArray videosArray = new JSONArray(decryptedData);
            ArrayList<Detail> videos = new ArrayList<>();
            long currentTime = System.currentTimeMillis();
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in int arithmetic before it is
            // widened for the subtraction.
            long oneDayAgo = currentTime - (24 * 60 * 60 * 1000);

            SimpleDateFormat sdf = new SimpleDateFormat(Decoder.decode(new byte[]{}, new byte[]{}));

            for (int i = 0; i < videosArray.length(); i++) {
                JSONObject video = videosArray.getJSONObject(i);

                long updateTime = video.getLong(Decoder.decode(new byte[]{}, new byte[]{}));

                // The API's time is in seconds, so it is scaled to compare with currentTimeMillis:
                // 1,700,000,000 s becomes 1,700,000,000,000 ms.
                long updateTimeMillis = updateTime * 1000;

                // Keeps only videos updated within the last 24 hours whose second checked field is
                // below 2; both fields are required, since getLong and getInt throw when one is
                // absent.
                if (updateTimeMillis < oneDayAgo || video.getInt(Decoder.decode(new byte[]{}, new byte[]{})) >= 2) continue;

                // The integer id is turned into text, and detailContent later receives it back as
                // ids.get(0).
                String vodId = Builders.of("").append(video.getInt(Decoder.decode(new byte[]{}, new byte[]{}))).toString();
                // The title joins strings from two nested objects with a fixed separator between
                // them.
                String vodName = video.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getString(Decoder.decode(new byte[]{}, new byte[]{})) +
                        Decoder.decode(new byte[]{}, new byte[]{}) +
                        video.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getString(Decoder.decode(new byte[]{}, new byte[]{}));

                String vodPic = video.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getString(Decoder.decode(new byte[]{}, new byte[]{}));
                String vodTag = video.getString(Decoder.decode(new byte[]{}, new byte[]{}));

                String separator = Debug.decode("");
                String updateTimeLabel = sdf.format(new Date(updateTimeMillis));
                // Remarks read as tag, update time and one more field, with the same separator
                // between each.
                String vodRemarks = vodTag + separator + updateTimeLabel + separator + video.getString(Decoder.decode(new byte[]{}, new byte[]{}));

                int imScore = video.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getInt(Decoder.decode(new byte[]{}, new byte[]{}));
                int wmScore = video.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getInt(Decoder.decode(new byte[]{}, new byte[]{}));

                // Scores are appended when either one is positive, so im 0 and wm 7 still shows
                // both numbers, the zero included.
                if (imScore > 0 || wmScore > 0) {
                    vodRemarks = Builders.of(vodRemarks).append(Decoder.decode(new byte[]{}, new byte[]{})).append(imScore).append(Decoder.decode(new byte[]{}, new byte[]{})).append(wmScore).toString();
                }

                // The collector gets this entry's fields along with the list that is returned as
                // the page.
                EpisodeCollector.collect(vodId, vodName, vodPic, vodRemarks, videos);
            }

            MediaResult result = MediaResult.create();
            // Reports a single page, with the total taken from how many videos got past the
            // filter.
            result.setPaging(1, 1, 0, videos.size());
            result.setList(videos);

            return result.toJson();
        } catch (Throwable throwable) {
            // Checked exceptions from JSON parsing or the cipher leave this method unchecked.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public String detailContent(List<String> ids) {
        try {
            // Only the first id is used; an empty list throws here, and that exception goes to the
            // caller.
            String vodId = ids.get(0);

            StringBuilder sb = new StringBuilder();
            // The plain payload is built around the id by Appender and Codec in the shared
            // builder, and only then encrypted.
            Appender.append(new byte[]{}, new byte[]{}, sb, vodId);
            String payload = Codec.finish(new byte[]{}, new byte[]{}, sb);

            HashMap<String, String> reqBody = new HashMap<>();
            reqBody.put(Decoder.decode(new byte[]{}, new byte[]{}), encrypt(payload, aesKey, aesIv));

            HttpResponse resp = HttpClient.post(Decoder.decode(new byte[]{}, new byte[]{}), reqBody, buildHeaders());
            JSONObject jObj = new JSONObject(resp.body());
            String decryptedData = decrypt(jObj.getString(Decoder.decode(new byte[]{}, new byte[]{})), aesKey, aesIv);

            JSONObject videoData = new JSONObject(decryptedData);

            String vodName = videoData.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getString(Decoder.decode(new byte[]{}, new byte[]{})) +
                    Decoder.decode(new byte[]{}, new byte[]{}) +
                    videoData.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getString(Decoder.decode(new byte[]{}, new byte[]{}));
            String vodPic = videoData.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getString(Decoder.decode(new byte[]{}, new byte[]{}));
            // Unlike the list entry, the detail remarks come straight from one field, without the
            // tag or time.
            String vodRemarks = videoData.getString(Decoder.decode(new byte[]{}, new byte[]{}));

            int imScore = videoData.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getInt(Decoder.decode(new byte[]{}, new byte[]{}));
            int wmScore = videoData.getJSONObject(Decoder.decode(new byte[]{}, new byte[]{})).getInt(Decoder.decode(new byte[]{}, new byte[]{}));

            if (imScore > 0 || wmScore > 0) {
                vodRemarks = Builders.of(vodRemarks).append(Decoder.decode(new byte[]{}, new byte[]{})).append(imScore).append(Decoder.decode(new byte[]{}, new byte[]{})).append(wmScore).toString();
            }

            Detail vodDetail = new Detail();
            vodDetail.setVodId(vodId);
            vodDetail.setVodName(vodName);
            vodDetail.setVodPic(vodPic);
            vodDetail.setVodRemarks(vodRemarks);

            // Each episode becomes one entry of name, separator and link, so episode names must
            // not contain that separator.
            JSONArray episodes = videoData.getJSONArray(Decoder.decode(new byte[]{}, new byte[]{}));
            List<String> urlList = new ArrayList<>();

            for (int i = 0; i < episodes.length(); i++) {
                JSONObject episode = episodes.getJSONObject(i);

                String episodeNameValue = episode.getString(Decoder.decode(new byte[]{}, new byte[]{}));
                String episodeLinkValue = episode.getString(Decoder.decode(new byte[]{}, new byte[]{}));

                urlList.add(Builders.of(episodeNameValue).append(Decoder.decode(new byte[]{}, new byte[]{})).append(episodeLinkValue).toString());
            }

            // A single play source is named, so every episode belongs to that one source.
            String vodPlayFrom = Decoder.decode(new byte[]{}, new byte[]{});

            vodDetail.setVodPlayFrom(vodPlayFrom);
            // Entries are joined with a second separator; an empty episode array gives an empty
            // play URL.
            vodDetail.setVodPlayUrl(TextUtils.join(Decoder.decode(new byte[]{}, new byte[]{}), urlList));

            return MediaResult.toDetailJson(vodDetail);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * No request is made here: the episode link from detailContent is returned as the URL
     * unchanged, with two fixed headers attached.
     */
    @Override
    public String playerContent(String flag, String id, List<String> vipFlags) {
        Map<String, String> headers = new HashMap<>();
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));

        MediaResult result = new MediaResult();
        result.setUrl(id);
        result.setHeaders(headers);

        return result.toString();
    }

    /**
     * Reverses encrypt: the text is Base64-decoded with DEFAULT flags, which accept line breaks,
     * then decrypted and read as UTF-8; a wrong key or bad padding throws BadPaddingException.
     */
    private static String decrypt(String encryptedData, String key, String iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is made on each call, so no cipher state is shared between requests.
        Cipher cipherInstance = Cipher.getInstance(Decoder.decode(new byte[]{}, new byte[]{}));
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), Decoder.decode(new byte[]{}, new byte[]{}));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        cipherInstance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        byte[] decryptedBytes = cipherInstance.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Encrypts the UTF-8 bytes and encodes them as Base64 with NO_WRAP, so no line breaks get into
     * the form value.
     */
    private static String encrypt(String rawData, String key, String iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipherInstance = Cipher.getInstance(Decoder.decode(new byte[]{}, new byte[]{}));
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), Decoder.decode(new byte[]{}, new byte[]{}));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        cipherInstance.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

        return Base64.encodeToString(cipherInstance.doFinal(rawData.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP).trim();
    }

    /**
     * A fresh header map is built for each request; the last two headers are sent with empty
     * values.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
        headers.put(Decoder.decode(new byte[]{}, new byte[]{}), "");

        return headers;
    }

    @Override
    public String homeContent(boolean filter) {
        try {
            List<Category> classes = new ArrayList<>();

            List<String> typeNames = Arrays.asList(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
            List<String> typeIds = Arrays.asList(new String[]{});

            for (int i = 0; i < typeNames.size(); i++) {
                classes.add(new Category(typeNames.get(i), typeIds.get(i)));
            }

            return MediaResult.buildHome(classes, new JSONObject(Decoder.decode(new byte[]{}, new byte[]{})));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void init(Context context, String extend) {
        // No setup beyond the base class; the key and IV come from field initializers when the
        // instance is created.
        super.init(context, extend);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

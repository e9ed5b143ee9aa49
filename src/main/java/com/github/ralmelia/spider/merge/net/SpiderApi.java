package com.github.ralmelia.spider.merge.net;

import android.graphics.Bitmap;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.auth.AuthResult;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.result.ResultData;
import com.github.ralmelia.spider.merge.result.ResultParser;
import com.github.ralmelia.spider.merge.ui.ConfigStore;
import com.github.ralmelia.spider.merge.ui.QrNodeUtil;
import com.github.ralmelia.spider.merge.ui.ResUtil;

// The login client behind ProxyDialogController's QR dialog: a QR code, then polling for the token
public final class SpiderApi {
    private static final SpiderApi INSTANCE = new SpiderApi();

    /**
     * Both are replaced on each successful fetch; both are null before the first one.
     */
    private Bitmap bitmap;
    private String key;

    public static SpiderApi getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    // Fetches a login code and keeps its key and QR bitmap
    public static void fetchQrCode() {
        try {
            // A failure is only printed; the caller gets no signal.
            ResultData data = ResultParser.parse(HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}))).getData();
            INSTANCE.key = data.getValue();
            INSTANCE.bitmap = QrNodeUtil.createQrBitmap(data.getUrl(), ResUtil.dp2px(180));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // One poll of the code; once it is confirmed the token is kept
    public static boolean login() {
        try {
            // Before any fetch the key is null and is appended as the text "null".
            AuthResult result = AuthResult.parse(HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}) + INSTANCE.key))
                    .build().getResult();
            // Not confirmed yet, so false and the caller polls again; a missing "result" throws,
            // and the catch gives false.
            if (!result.isSuccess()) return false;
            // True only if the token was stored.
            return ConfigStore.saveToken(result.getContent());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

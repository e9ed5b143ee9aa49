/*
 * Runs a QR login on one shared instance. getQRCode fetches a login code, keeps its key, draws its
 * URL as a 240dp QR bitmap and posts a DialogWindow to the main thread. It then starts a
 * one-thread executor that ticks every second. Each poll, handleItem, sends the stored key; once
 * an address comes back, it turns that address's query into a cookie string, saves it, stops the
 * executor and dismisses the dialog. handleCancel and handleDismiss also shut the executor down,
 * and every helper takes the instance as a parameter, so small task and listener objects can call
 * back into it.
 */
package com.github.ralmelia.spider;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.bean.Item;
import com.github.ralmelia.spider.merge.dialog.DialogWindow;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.result.ResultData;
import com.github.ralmelia.spider.merge.result.ResultParser;
import com.github.ralmelia.spider.merge.task.BiliCancelListener;
import com.github.ralmelia.spider.merge.task.BiliDismissListener;
import com.github.ralmelia.spider.merge.task.DelayedTask;
import com.github.ralmelia.spider.merge.ui.ConfigStore;
import com.github.ralmelia.spider.merge.ui.DispatchRunnable;
import com.github.ralmelia.spider.merge.ui.QrNodeUtil;
import com.github.ralmelia.spider.merge.ui.ResUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// QR-code login: shows the code and polls until it is scanned, then keeps the cookie
public final class Bili {
    private static final Bili INSTANCE = new Bili();

    private ScheduledExecutorService service;
    private DialogWindow dialog;
    /**
     * Set by getQRCode and appended to every poll's request, so polling only makes sense after it
     * is assigned.
     */
    private String key;

    public static Bili get() {
        return INSTANCE;
    }

    // Fetches a code, shows its QR code and polls once a second
    public void getQRCode() {
        ResultData data = ResultParser.parse(HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}))).getData();
        key = data.getValue();
        Bitmap bitmap = QrNodeUtil.createQrBitmap(data.getUrl(), ResUtil.dp2px(240));
        // A Dialog must be made on the main thread
        Init.run(() -> new DelayedTask(this, new DialogWindow(Init.activity(), bitmap), 0).run());
        // With one thread and a fixed rate, a poll that takes longer than a second delays the next
        // one instead of overlapping it.
        service = Executors.newScheduledThreadPool(1);
        service.scheduleAtFixedRate(new DispatchRunnable(this, new Item(), 3), 1L, 1L, TimeUnit.SECONDS);
    }

    public static void showDialog(Bili bili, DialogWindow dialog) {
        bili.dialog = dialog;
        dialog.setOnCancelListener(new BiliCancelListener(bili));
        dialog.setOnDismissListener(new BiliDismissListener(bili));
        dialog.show();
    }

    // Cancel and dismiss both stop the polling
    public static void handleCancel(Bili bili) {
        // Null until getQRCode has created the executor; shutdownNow also interrupts a poll that
        // is running.
        if (bili.service != null) bili.service.shutdownNow();
    }

    public static void handleDismiss(Bili bili) {
        handleCancel(bili);
    }

    // One poll (the item only marks it): once scanned, the answer's address carries the cookie in its query
    public static void handleItem(Bili bili, Item item) {
        try {
            String url = ResultParser.parse(HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}) + bili.key
                    + Decoder.decode(new byte[]{}, new byte[]{}))).getData().getUrl();
            // No address yet: return and let the next tick ask again.
            if (TextUtils.isEmpty(url)) return;
            StringBuilder cookie = new StringBuilder();
            // getQuery is null when the address has no query; the exception is caught below and
            // the poll repeats. Each part is followed by the separator, so with parts a=1 and b=2
            // the cookie ends in a separator after b=2.
            for (String part : Uri.parse(url).getQuery().split(Decoder.decode(new byte[]{}, new byte[]{}))) {
                cookie.append(part).append(Decoder.decode(new byte[]{}, new byte[]{}));
            }
            ConfigStore.saveCache(cookie.toString());
            handleCancel(bili);
            // Android's Dialog accepts dismiss from this pool thread and carries it out on the
            // dialog's own thread.
            if (bili.dialog != null) bili.dialog.dismiss();
        } catch (Exception e) {
            // Catching everything keeps the schedule alive, because an exception escaping a
            // fixed-rate task cancels all its later runs.
            e.printStackTrace();
        }
    }
}

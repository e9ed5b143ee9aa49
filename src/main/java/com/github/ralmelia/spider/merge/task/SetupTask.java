/*
 * Three shared runnables. SETUP touches the SearchSpider singleton, then writes empty strings into
 * three preferences and one file under decoded names. START_THREAD launches QrTask.QR_CODE on a
 * new thread, and REPORT, like any kind above 1, sends one decoded key/value pair through
 * ProxyDialogController.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.net.SearchSpider;
import com.github.ralmelia.spider.merge.ui.CommonUtil;
import com.github.ralmelia.spider.merge.ui.ProxyDialogController;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;

import java.util.HashMap;

public final class SetupTask implements Runnable {
    public static final SetupTask SETUP = new SetupTask(0);
    public static final SetupTask START_THREAD = new SetupTask(1);
    public static final SetupTask REPORT = new SetupTask(2);

    public final int kind;

    public SetupTask(int k) { this.kind = k; }

    @Override public final void run() {
        if (kind == 0) {
            // The getClass() result is discarded; the call only forces SearchSpider.getInstance()
            // to run, and it throws NullPointerException if that returns null.
            SearchSpider.getInstance().getClass();
            RedirectUtil.putPref(Decoder.decode(new byte[]{}, new byte[]{}), "");
            CommonUtil.writeFile(Decoder.decode(new byte[]{}, new byte[]{}), "");
            RedirectUtil.putPref(Decoder.decode(new byte[]{}, new byte[]{}), "");
            RedirectUtil.putPref(Decoder.decode(new byte[]{}, new byte[]{}), "");
        } else if (kind == 1) {
            new Thread(QrTask.QR_CODE).start();
        } else {
            // LogTask.LOG_ONLY runs this branch on its own thread; exceptions are printed and
            // swallowed.
            try {
                HashMap<String, String> p = new HashMap<>();
                p.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                ProxyDialogController.getInstance().execute(p);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}

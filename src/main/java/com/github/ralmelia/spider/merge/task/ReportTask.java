/*
 * Four shared runnables around one report path. PREPARE stores an empty string under a storage
 * path built from a decoded name, and START launches SEND_REPORT on its own thread. SEND_REPORT
 * and RETRY_REPORT each send one decoded key/value pair through ProxyDialogController. Kind 3 is
 * reached through default, so any kind above 2 behaves like RETRY_REPORT.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.ui.ProxyDialogController;
import com.github.ralmelia.spider.merge.ui.Storage;

import java.util.HashMap;

public final class ReportTask implements Runnable {
    public static final ReportTask PREPARE = new ReportTask(0);
    public static final ReportTask START = new ReportTask(1);
    public static final ReportTask SEND_REPORT = new ReportTask(2);
    public static final ReportTask RETRY_REPORT = new ReportTask(3);

    public final int kind;

    public ReportTask(int k) { this.kind = k; }

    @Override public final void run() {
        switch (kind) {
            case 0:
                Storage.putValue(Storage.getPath(Decoder.decode(new byte[]{}, new byte[]{})), "");
                break;
            case 1:
                // START returns immediately; the send happens on the new thread.
                new Thread(SEND_REPORT).start();
                break;
            case 2:
                try {
                    HashMap<String, String> p = new HashMap<>();
                    p.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    ProxyDialogController.getInstance().execute(p);
                } catch (Exception e) { e.printStackTrace(); }
                break;
            // ServiceLauncher.START_WORKER starts RETRY_REPORT on a new thread; as in case 2,
            // exceptions are printed and swallowed.
            default:
                try {
                    HashMap<String, String> p = new HashMap<>();
                    p.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    ProxyDialogController.getInstance().execute(p);
                } catch (Exception e) { e.printStackTrace(); }
                break;
        }
    }
}

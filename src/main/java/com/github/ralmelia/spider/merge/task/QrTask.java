/*
 * Three shared runnables. Kind 0 passes ServiceLauncher.START_WORKER to Init.run, kind 1 asks the
 * Bili singleton for a QR code, and any other kind runs an Updater check.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.Bili;
import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.net.Updater;

public final class QrTask implements Runnable {
    public static final QrTask INIT_RUN = new QrTask(0);
    public static final QrTask QR_CODE = new QrTask(1);
    public static final QrTask KEEP_ALIVE = new QrTask(2);

    public final int kind;

    public QrTask(int k) { this.kind = k; }

    @Override public final void run() {
        switch (kind) {
            case 0: Init.run(ServiceLauncher.START_WORKER); break;
            // Failures in the QR request and in the update check below are printed and swallowed
            // rather than thrown to the running thread.
            case 1:
                try { Bili.get().getQRCode(); } catch (Exception e) { e.printStackTrace(); }
                break;
            default:
                try { Updater.getInstance().check(); } catch (Exception e) { e.printStackTrace(); }
                break;
        }
    }
}

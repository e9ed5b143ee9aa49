/*
 * Runnable with two shared instances. Kind 0 starts SetupTask.REPORT on a new thread, and any
 * other kind logs a decoded message and sends one decoded key/value pair through
 * ProxyDialogController on the current thread.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.ui.ProxyDialogController;

import java.util.HashMap;

public final class LogTask implements Runnable {
    public static final LogTask LOG_ONLY = new LogTask(0);
    public static final LogTask LOG_AND_SEND = new LogTask(1);

    public final int kind;

    public LogTask(int k) { this.kind = k; }

    @Override public final void run() {
        if (kind == 0) {
            new Thread(SetupTask.REPORT).start();
        } else {
            // Any exception from decoding, logging or execute is printed and swallowed, so the
            // running thread carries on.
            try {
                SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}));
                HashMap<String, String> p = new HashMap<>();
                p.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                ProxyDialogController.getInstance().execute(p);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}

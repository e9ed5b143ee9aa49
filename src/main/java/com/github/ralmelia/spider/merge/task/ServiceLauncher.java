/*
 * Two shared runnables. START_CRAWLER resets the SourceClient singleton on the calling thread,
 * while START_WORKER, like any nonzero kind, only starts ReportTask.RETRY_REPORT on a new thread
 * and returns.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.merge.net.SourceClient;

public final class ServiceLauncher implements Runnable {
    public static final ServiceLauncher START_CRAWLER = new ServiceLauncher(0);
    public static final ServiceLauncher START_WORKER = new ServiceLauncher(1);

    public final int kind;

    public ServiceLauncher(int k) { this.kind = k; }

    @Override public final void run() {
        if (kind == 0) {
            SourceClient.getInstance().reset();
        } else {
            new Thread(ReportTask.RETRY_REPORT).start();
        }
    }
}

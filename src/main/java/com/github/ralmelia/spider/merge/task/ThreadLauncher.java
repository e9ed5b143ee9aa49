/*
 * Two shared runnables that each only start another task on a new thread. LAUNCH_LOADER starts
 * LogTask.LOG_AND_SEND, and LAUNCH_MENU, like any nonzero kind, starts QrTask.KEEP_ALIVE.
 */
package com.github.ralmelia.spider.merge.task;

public final class ThreadLauncher implements Runnable {
    public static final ThreadLauncher LAUNCH_LOADER = new ThreadLauncher(0);
    public static final ThreadLauncher LAUNCH_MENU = new ThreadLauncher(1);

    public final int kind;

    public ThreadLauncher(int k) { this.kind = k; }

    @Override public final void run() {
        switch (kind) {
            case 0: new Thread(LogTask.LOG_AND_SEND).start(); break;
            default: new Thread(QrTask.KEEP_ALIVE).start(); break;
        }
    }
}

/*
 * Singleton runnable that passes ThreadLauncher.LAUNCH_MENU to Init.run; the private constructor
 * keeps INSTANCE the only object.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.Init;

public final class InitTask implements Runnable {
    public static final InitTask INSTANCE = new InitTask();

    @Override public final void run() {
        Init.run(ThreadLauncher.LAUNCH_MENU);
    }

    private InitTask() {}
}

/*
 * Runs one of two Config actions. Kind 0 starts ConfigRunner with mode 2 on a new thread and
 * returns at once, and any other kind calls Config.refresh on the current thread.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.Config;
import com.github.ralmelia.spider.merge.net.ConfigRunner;

public final class ConfigTask implements Runnable {
    public final int kind;
    public final Config config;

    public ConfigTask(Config c, int k) { this.kind = k; this.config = c; }

    @Override public final void run() {
        switch (kind) {
            case 0: {
                new Thread(new ConfigRunner(config, 2)).start();
                break;
            }
            default: Config.refresh(config); break;
        }
    }
}

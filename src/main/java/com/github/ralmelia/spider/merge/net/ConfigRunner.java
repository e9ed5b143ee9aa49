/*
 * Runnable for one Config, so Config.refresh and its blocking fetch can run on a background
 * thread.
 */
package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.Config;

public final class ConfigRunner implements Runnable {
    public final int kind;
    public final Config config;

    public ConfigRunner(Config c, int k) { this.kind = k; this.config = c; }

    @Override public final void run() {
        Config.refresh(config);
    }
}

/*
 * Defers one of two static calls until the runnable is run. Kind 0 applies a JSONObject to a
 * Config, and any other kind hands a Pipe and a PipedOutputStream to Pipe.transfer.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.Config;
import com.github.ralmelia.spider.merge.ui.Pipe;

import java.io.PipedOutputStream;

import org.json.JSONObject;

public final class ConfigJsonTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ConfigJsonTask(Object first, Object second, int k) { this.kind = k; this.first = first; this.second = second; }

    /**
     * The casts happen only here, so mismatched first/second types fail with ClassCastException at
     * run time, not at construction.
     */
    @Override public final void run() {
        switch (kind) {
            case 0: Config.apply((Config) first, (JSONObject) second); break;
            default: Pipe.transfer((Pipe) first, (PipedOutputStream) second); break;
        }
    }
}

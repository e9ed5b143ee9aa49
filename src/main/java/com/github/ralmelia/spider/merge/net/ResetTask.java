/*
 * Runnable that calls controller.execute with the stored map, so the call can be posted or
 * scheduled later.
 */
package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.merge.ui.ProxyDialogController;

import java.util.Map;

public final class ResetTask implements Runnable {
    public final int kind;
    public final ProxyDialogController controller;
    public final Map map;

    public ResetTask(ProxyDialogController c, Map map, int k) { this.kind = k; this.controller = c; this.map = map; }

    // Asks again with the reset map
    @Override public final void run() {
        controller.execute(map);
    }
}

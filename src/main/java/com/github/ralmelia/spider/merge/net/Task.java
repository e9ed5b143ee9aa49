/*
 * Runnable that passes its controller and map to ProxyDialogController.startLaunch when run; kind
 * is only stored, and run never reads it.
 */
package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.merge.ui.ProxyDialogController;

import java.util.Map;

public final class Task implements Runnable {
    public final int kind;
    public final ProxyDialogController controller;
    public final Map map;

    public Task(ProxyDialogController c, Map map, int k) { this.kind = k; this.controller = c; this.map = map; }

    // Launches the app the map names
    @Override public final void run() {
        ProxyDialogController.startLaunch(controller, map);
    }
}

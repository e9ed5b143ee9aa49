/*
 * Runnable for one controller, so ProxyDialogController.dismissDialog can be posted or scheduled
 * instead of called directly.
 */
package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.merge.ui.ProxyDialogController;

public final class DelayedRefresh implements Runnable {
    public final int kind;
    public final ProxyDialogController controller;

    public DelayedRefresh(ProxyDialogController c, int k) { this.kind = k; this.controller = c; }

    @Override public final void run() {
        ProxyDialogController.dismissDialog(controller);
    }
}

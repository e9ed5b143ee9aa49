/*
 * Runnable that defers one of three ProxyDialogController actions on the same params map, chosen
 * by mode: 0 opens the dialog, 1 calls execute on the owner, and any other value starts polling.
 */
package com.github.ralmelia.spider.merge.ui;

import java.util.Map;

public final class MultiTaskRunnable implements Runnable {
    public final int mode;
    public final ProxyDialogController owner;
    public final Map params;

    public MultiTaskRunnable(ProxyDialogController owner, Map params, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void run() {
        // Negative modes, like values above 1, fall through to the polling branch.
        switch (this.mode) {
            case 0: {
                ProxyDialogController.openDialog(owner, params);
                break;
            }
            case 1: {
                owner.execute(params);
                break;
            }
            default: {
                ProxyDialogController.startPolling(owner, params);
                break;
            }
        }
    }
}

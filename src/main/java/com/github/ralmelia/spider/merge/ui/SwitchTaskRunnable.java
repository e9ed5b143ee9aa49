/*
 * Runnable that defers one of two ProxyDialogController actions on a params map: mode 0 starts the
 * dispatch, and any other mode calls execute on the owner. The choice is fixed when the task is
 * built, and the work runs later.
 */
package com.github.ralmelia.spider.merge.ui;

import java.util.Map;

public final class SwitchTaskRunnable implements Runnable {
    public final int mode;
    public final ProxyDialogController owner;
    public final Map params;

    public SwitchTaskRunnable(ProxyDialogController owner, Map params, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.params = params;
    }

    @Override public void run() {
        switch (mode) {
            case 0:
                ProxyDialogController.startDispatch(owner, params);
                break;
            default:
                owner.execute(params);
                break;
        }
    }
}

/*
 * Packs a deferred call into a Runnable. Kind 0 shows a DialogWindow through Bili.showDialog, and
 * any other kind starts ProxyDialogController polling with a raw Map. Both calls run on whichever
 * thread runs this task, and first and second are cast only then.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.Bili;
import com.github.ralmelia.spider.merge.dialog.DialogWindow;
import com.github.ralmelia.spider.merge.ui.ProxyDialogController;

import java.util.Map;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DelayedTask(Object first, Object second, int k) {
        this.kind = k; this.first = first; this.second = second;
    }

    @Override public final void run() {
        switch (kind) {
            case 0: Bili.showDialog((Bili) first, (DialogWindow) second); break;
            default: ProxyDialogController.startPolling((ProxyDialogController) first, (Map) second); break;
        }
    }
}

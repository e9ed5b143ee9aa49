/*
 * Runs one of two deferred calls picked by an integer mode. Modes 0, 1 and 2 start polling on a
 * ProxyDialogController with a map, and any other mode passes an Item to Bili.handleItem.
 */
package com.github.ralmelia.spider.merge.ui;

import com.github.ralmelia.spider.Bili;
import com.github.ralmelia.spider.merge.bean.Item;

import java.util.Map;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public DispatchRunnable(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // The untyped fields are cast only here, so a mode that doesn't match the argument types
        // throws ClassCastException when run, not when the task is built.
        switch (mode) {
            case 0:
            case 1:
            case 2:
                ProxyDialogController.startPolling(
                    (ProxyDialogController) first, 
                    (Map) second
                );
                break;
            default:
                Bili.handleItem(
                    (Bili) first,
                    (Item) second
                );
                break;
        }
    }
}

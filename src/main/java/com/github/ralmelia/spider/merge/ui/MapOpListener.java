/*
 * Dialog button handler that reopens the controller's dialog for the same map through
 * ProxyDialogController.reopenDialog, without looking at which button was pressed.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.DialogInterface;

import java.util.Map;

public final class MapOpListener implements DialogInterface.OnClickListener {
    public final ProxyDialogController owner;
    public final Map map;

    public MapOpListener(ProxyDialogController owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProxyDialogController.reopenDialog(owner, map);
    }
}

/*
 * Dialog button handler that passes its controller and map to
 * ProxyDialogController.cancelAndNotify on a click, ignoring the dialog and button index.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.DialogInterface;

import java.util.Map;

public final class MapAltOpListener implements DialogInterface.OnClickListener {
    public final ProxyDialogController owner;
    public final Map map;

    public MapAltOpListener(ProxyDialogController owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProxyDialogController.cancelAndNotify(owner, map);
    }
}

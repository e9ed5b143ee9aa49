/*
 * Dialog button handler that calls ProxyDialogController.resetStatus with its controller, map and
 * key on any click, whichever button fired. It is the counterpart of MapKeyedOpListener, which
 * calls updateStatus with the same arguments.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.DialogInterface;

import java.util.Map;

public final class MapKeyedAltOpListener implements DialogInterface.OnClickListener {
    public final ProxyDialogController owner;
    public final Map map;
    public final String key;

    public MapKeyedAltOpListener(ProxyDialogController owner, Map map, String key) {
        this.owner = owner;
        this.map = map;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProxyDialogController.resetStatus(owner, map, key);
    }
}

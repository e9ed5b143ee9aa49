/*
 * Shared key listener that passes every key event to SourceDialog.focusFirstItem and returns its
 * result as the consumed flag.
 */
package com.github.ralmelia.spider.merge.ui;

import android.view.KeyEvent;
import android.view.View;

public final class GlobalKeyListener implements View.OnKeyListener {
    public static final GlobalKeyListener instance = new GlobalKeyListener();

    private GlobalKeyListener() {
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return SourceDialog.focusFirstItem(keyCode, event);
    }
}

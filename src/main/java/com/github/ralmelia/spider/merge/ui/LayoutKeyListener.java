/*
 * Sends key events to SourceDialog.onTabKey together with the bound layout; its return value
 * decides whether the event is consumed.
 */
package com.github.ralmelia.spider.merge.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class LayoutKeyListener implements View.OnKeyListener {
    public final LinearLayout layout;

    public LayoutKeyListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return SourceDialog.onTabKey(this.layout, keyCode, event);
    }
}

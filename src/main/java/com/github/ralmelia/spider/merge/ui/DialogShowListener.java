/*
 * Sets the dialog window's flags to only FLAG_DIM_BEHIND when it is shown, replacing any flags set
 * earlier on the same LayoutParams.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final WindowManager.LayoutParams params;
    public final Window window;

    public DialogShowListener(WindowManager.LayoutParams params, Window window) {
        this.params = params;
        this.window = window;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        this.window.setAttributes(this.params);
    }
}

/*
 * Forwards focus changes on a view to SourceDialog.onGroupFocus along with the bound LinearLayout.
 */
package com.github.ralmelia.spider.merge.ui;

import android.view.View;
import android.widget.LinearLayout;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final LinearLayout layout;

    public FocusChangeListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        SourceDialog.onGroupFocus(this.layout, hasFocus);
    }
}

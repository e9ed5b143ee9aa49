/*
 * Moves focus to the first entry of the LinearLayout inside SourceDialog.scrollView. It skips a
 * leading child that is not a TextView when a second child exists.
 */
package com.github.ralmelia.spider.merge.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FocusFirstItemTask implements Runnable {
    public static final FocusFirstItemTask instance = new FocusFirstItemTask();

    private FocusFirstItemTask() {
    }

    @Override
    public final void run() {
        LinearLayout list = (LinearLayout) SourceDialog.scrollView.getChildAt(0);
        // An empty or missing list leaves focus where it is.
        if (list == null || list.getChildCount() <= 0) return;
        View target = list.getChildAt(0);
        // Skip a leading non-text view when there is a next child
        if (target instanceof View && !(target instanceof TextView) && list.getChildCount() > 1) {
            target = list.getChildAt(1);
        }
        if (target != null) {
            target.requestFocus();
        }
    }
}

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
        LinearLayout child = (LinearLayout) SourceDialog.scrollView.getChildAt(0);
        if (child == null || child.getChildCount() <= 0) return;
        View firstChild = child.getChildAt(0);
        // Skip a leading non-text view when there is a next child
        if (firstChild instanceof View && !(firstChild instanceof TextView) && child.getChildCount() > 1) {
            firstChild = child.getChildAt(1);
        }
        if (firstChild != null) {
            firstChild.requestFocus();
        }
    }
}

/*
 * Converts dp to rounded pixels by display density: 12dp at 2.0 gives 24.
 */
package com.github.ralmelia.spider.merge.ui;

import com.github.ralmelia.spider.Init;

public final class ResUtil {
    public static int dp2px(int dp) {
        return Math.round(dp * Init.context().getResources().getDisplayMetrics().density);
    }
}

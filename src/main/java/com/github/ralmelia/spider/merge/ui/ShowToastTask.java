/*
 * Shared Runnable that shows a short toast on Init.activity(); CategoryLoadTask hands it to
 * Init.run after the proxy request returns.
 */
package com.github.ralmelia.spider.merge.ui;

import android.widget.Toast;

import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.StringTable;

public final class ShowToastTask implements Runnable {
    public static final ShowToastTask instance = new ShowToastTask();

    private ShowToastTask() {
    }

    @Override
    public final void run() {
        Toast.makeText(Init.activity(), StringTable.Decoder.decode(new byte[]{}, new byte[]{}), 0).show();
    }
}

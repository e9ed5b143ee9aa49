/*
 * Shared Runnable that shows a short error toast on Init.activity(); CategoryLoadTask hands it to
 * Init.run when a load fails.
 */
package com.github.ralmelia.spider.merge.ui;

import android.widget.Toast;

import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.StringTable;

public final class ShowErrorToastTask implements Runnable {
    public static final ShowErrorToastTask instance = new ShowErrorToastTask();

    private ShowErrorToastTask() {
    }

    @Override
    public final void run() {
        Toast.makeText(Init.activity(), StringTable.Decoder.decode(new byte[]{}, new byte[]{}), 0).show();
    }
}

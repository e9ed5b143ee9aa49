/*
 * Singleton runnable that, on the calling thread, forces SpiderApi.getInstance() to run, deletes a
 * file named by a decoded string and stores an empty string under a decoded preference key.
 */
package com.github.ralmelia.spider.merge.task;

import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.net.SpiderApi;
import com.github.ralmelia.spider.merge.ui.CommonUtil;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;

public final class StartupTask implements Runnable {
    public static final StartupTask INSTANCE = new StartupTask();

    @Override public final void run() {
        SpiderApi.getInstance().getClass();
        CommonUtil.deleteFile(Decoder.decode(new byte[]{}, new byte[]{}));
        RedirectUtil.putPref(Decoder.decode(new byte[]{}, new byte[]{}), "");
    }

    private StartupTask() {}
}

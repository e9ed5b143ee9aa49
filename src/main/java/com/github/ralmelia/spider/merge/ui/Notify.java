package com.github.ralmelia.spider.merge.ui;

import android.widget.Toast;

import com.github.ralmelia.spider.Init;

public final class Notify {
    // Shows the text in a Toast on the main thread
    public static void show(String text) {
        // Can be called from background threads such as Updater.check, because the Toast is made
        // inside Init.run.
        Init.run(() -> Toast.makeText(Init.context(), text, Toast.LENGTH_SHORT).show());
    }
}

package com.github.ralmelia.spider.merge.ui;

public final class Logger {
    // One thing with Notify.show
    public static void show(String text) {
        Notify.show(text);
    }
}

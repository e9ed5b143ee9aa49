// Stand-in for the host app's debug log: the video-browser app that loads this plug-in supplies the real one.
package com.github.ralmelia.crawler;

public final class SpiderDebug {
    public static void log(String msg) {
        System.out.println(msg);
    }

    public static void log(Throwable th) {
        th.printStackTrace(System.out);
    }
}

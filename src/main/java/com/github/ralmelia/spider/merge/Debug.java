package com.github.ralmelia.spider.merge;

// Hidden text helper: returns the text as given.
public final class Debug {
    /**
     * The same reference comes back, null included.
     */
    public static String decode(String text) {
        return text;
    }
}

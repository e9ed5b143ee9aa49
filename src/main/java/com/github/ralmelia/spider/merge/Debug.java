package com.github.ralmelia.spider.merge;

// Hidden text helpers: each returns the text as given.
public final class Debug {
    public static String decode(String text) {
        return text;
    }

    public static String d(String text) {
        return decode(text);
    }

    public static String trace(String text) {
        return decode(text);
    }
}

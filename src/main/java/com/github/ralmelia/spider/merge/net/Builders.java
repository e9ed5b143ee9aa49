package com.github.ralmelia.spider.merge.net;

public final class Builders {
    // A builder that starts with the text (a null reads "null", as in a string concatenation)
    public static StringBuilder of(String text) {
        // Each call gives a new builder.
        return new StringBuilder().append(text);
    }
}

package com.github.ralmelia.spider.merge.filter;

import org.jsoup.select.Elements;

// The nodes a query step currently works on
public final class NodeFilter {
    private final Elements nodes;

    /**
     * Keeps the list it is given, not a copy; later changes to it show here.
     */
    public NodeFilter(Elements nodes) {
        this.nodes = nodes;
    }

    public Elements nodes() {
        return nodes;
    }
}

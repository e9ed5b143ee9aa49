package com.github.ralmelia.spider.merge.filter;

import com.github.ralmelia.spider.merge.select.NodeList;

// The nodes a query step currently works on
public final class NodeFilter {
    private final NodeList nodes;

    public NodeFilter(NodeList nodes) {
        this.nodes = nodes;
    }

    public NodeList nodes() {
        return nodes;
    }
}

package com.github.ralmelia.spider.merge.model;

import com.github.ralmelia.spider.merge.select.NodeList;

import org.jsoup.nodes.Document;

// The parsed page: css queries through select, xpath queries through find
public final class Lookup {
    private final Document document;

    public Lookup(Document document) {
        this.document = document;
    }

    public NodeList select(String css) {
        return DomNode.wrap(document.select(css));
    }

    public NodeList find(String xpath) {
        return DomNode.wrap(document.selectXpath(xpath));
    }
}

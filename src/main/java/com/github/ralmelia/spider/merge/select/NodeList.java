package com.github.ralmelia.spider.merge.select;

import com.github.ralmelia.spider.merge.model.DomNode;

import java.util.ArrayList;

// A selection of nodes; attr and text read them as jsoup's Elements does
public final class NodeList extends ArrayList<DomNode> {
    // The first node's non-empty value, else ""
    public String attr(String key) {
        for (DomNode node : this) {
            String value = node.attr(key);
            if (!value.isEmpty()) return value;
        }
        return "";
    }

    // The nodes' texts joined by a space
    public String text() {
        StringBuilder sb = new StringBuilder();
        for (DomNode node : this) {
            if (sb.length() != 0) sb.append(' ');
            sb.append(node.text());
        }
        return sb.toString();
    }
}

package com.github.ralmelia.spider.merge.model;

import com.github.ralmelia.spider.merge.select.NodeList;

import org.jsoup.nodes.Element;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

// One jsoup Element; the same Element always gives the same DomNode (callers compare with ==)
public final class DomNode {
    private static final Map<Element, WeakReference<DomNode>> cache = new WeakHashMap<>();

    private final Element element;

    private DomNode(Element element) {
        this.element = element;
    }

    static synchronized DomNode of(Element element) {
        if (element == null) return null;
        WeakReference<DomNode> ref = cache.get(element);
        DomNode node = ref == null ? null : ref.get();
        if (node == null) {
            node = new DomNode(element);
            cache.put(element, new WeakReference<>(node));
        }
        return node;
    }

    static NodeList wrap(Iterable<Element> elements) {
        NodeList list = new NodeList();
        for (Element element : elements) list.add(of(element));
        return list;
    }

    public NodeList select(String css) {
        return wrap(element.select(css));
    }

    public String attr(String key) {
        return element.attr(key);
    }

    public String text() {
        return element.text();
    }

    public String tagName() {
        return element.tagName();
    }

    public DomNode parent() {
        return of(element.parent());
    }

    public NodeList children() {
        return wrap(element.children());
    }

    public DomNode nextSibling() {
        return of(element.nextElementSibling());
    }

    public DomNode previousSibling() {
        return of(element.previousElementSibling());
    }

    public void setAttribute(String key, String value) {
        element.attr(key, value);
    }
}

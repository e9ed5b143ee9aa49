package com.github.ralmelia.spider.merge.bean;

// What ui/DispatchRunnable hands to Bili.handleItem; callers only use it as a type.
public final class Item {
}

/*
 * Shared SearchSpider, created when this class loads; volatile makes any write visible across
 * threads.
 */
package com.github.ralmelia.spider.merge.net;

final class SingletonHolder {
    static volatile SearchSpider INSTANCE = new SearchSpider();
}

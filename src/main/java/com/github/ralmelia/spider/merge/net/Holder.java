/*
 * Shared SourceClient, created when this class loads; volatile makes any write visible across
 * threads.
 */
package com.github.ralmelia.spider.merge.net;

final class Holder {
    static volatile SourceClient INSTANCE = new SourceClient();
}

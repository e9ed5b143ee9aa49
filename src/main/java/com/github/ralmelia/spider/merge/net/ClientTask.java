/*
 * Wraps one SourceClient as a Runnable, so SourceClient.refreshDaily can be handed to an executor
 * or a handler.
 */
package com.github.ralmelia.spider.merge.net;

public final class ClientTask implements Runnable {
    public final int kind;
    public final SourceClient client;

    public ClientTask(SourceClient client, int k) { this.kind = k; this.client = client; }

    // kind 1: the daily refresh of the client
    @Override public final void run() {
        SourceClient.refreshDaily(client);
    }
}

/*
 * Streams one URL's byte range as a local InputStream by fetching fixed-size chunks in parallel.
 * start probes the total size, resolves the asked range, builds response headers and hands this
 * pipe with the pipe's write end to a ConfigJsonTask through Init.execute; transfer submits chunk
 * fetches to the pool and writes them in request order. start must run first, as it sets from, to
 * and pool; stop ends the loop and the pool.
 */
package com.github.ralmelia.spider.merge.ui;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.net.HttpClient;
import com.github.ralmelia.spider.merge.task.ConfigJsonTask;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Response;

/**
 * Serves a URL through a pipe: threads workers fetch chunks of chunkBytes with Range requests,
 * written into the pipe in order.
 */
public final class Pipe {
    private final String url;
    /**
     * Case-insensitive, so a caller's "range" is found by get("Range") and replaced in withRange.
     */
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final int threads;
    private final int chunkBytes;
    private long from;
    private long to;
    /**
     * volatile because stop may run on another thread than transfer's loop.
     */
    private volatile boolean running = true;
    private ExecutorService pool;

    public Pipe(String url, Map<String, String> headers, int threads, int chunkBytes) {
        this.url = url;
        this.headers.putAll(headers);
        this.threads = threads;
        this.chunkBytes = chunkBytes;
    }

    // {code, mime, stream, headers} of the range asked in the Range header (all of it without one)
    public Object[] start() throws IOException {
        Map<String, String> respHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String mime;
        long total;
        // Only byte 0 is asked for; "bytes 0-0/1000" in Content-Range gives total 1000, so the
        // reply must carry that header.
        try (Response probe = HttpClient.request(url, withRange(0, 0))) {
            for (String name : probe.headers().names()) {
                respHeaders.put(name, probe.header(name));
            }
            mime = probe.header("Content-Type");
            String contentRange = probe.header("Content-Range");
            total = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1));
        }
        from = 0;
        to = total - 1;
        String range = headers.get("Range");
        // The probe's Content-Range covers byte 0 only; it is rebuilt below when a range was
        // asked.
        respHeaders.remove("Content-Range");
        if (range != null) {
            // bytes=from-[to]
            String[] bounds = range.substring(range.indexOf('=') + 1).split("-", -1);
            from = Long.parseLong(bounds[0].trim());
            if (!bounds[1].trim().isEmpty()) {
                to = Math.min(Long.parseLong(bounds[1].trim()), total - 1);
            }
            respHeaders.put("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        respHeaders.put("Content-Length", String.valueOf(to - from + 1));
        // The pipe buffers one chunk, so writes block until the reader catches up.
        PipedInputStream in = new PipedInputStream(chunkBytes);
        PipedOutputStream out = new PipedOutputStream(in);
        pool = Executors.newFixedThreadPool(threads);
        Init.execute(new ConfigJsonTask(this, out, 1));
        return new Object[]{range != null ? 206 : 200, mime, in, respHeaders};
    }

    public void stop() {
        running = false;
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    // keeps one chunk a worker in flight and writes them in order, then closes the pipe
    public static void transfer(Pipe pipe, PipedOutputStream out) {
        ArrayDeque<Future<Segment>> pending = new ArrayDeque<>();
        long next = pipe.from;
        try {
            while (pipe.running && (next <= pipe.to || !pending.isEmpty())) {
                // E.g. chunkBytes 1000 over 0-2499 with 2 threads submits 0-999 and 1000-1999
                // first, then 2000-2499 once one is written.
                while (next <= pipe.to && pending.size() < pipe.threads) {
                    Segment segment = new Segment(next, Math.min(next + pipe.chunkBytes - 1, pipe.to));
                    pending.add(pipe.pool.submit(() -> pipe.fetch(segment)));
                    next = segment.end + 1;
                }
                // Waiting on the oldest future keeps bytes in order even when later chunks finish
                // first.
                out.write(pending.poll().get().getData());
            }
        } catch (Exception e) {
            SpiderDebug.log(e);
        } finally {
            // Done or failed, the pool stops and the pipe closes, so the reader sees end of
            // stream.
            pipe.stop();
            try {
                out.close();
            } catch (IOException e) {
                SpiderDebug.log(e);
            }
        }
    }

    private Segment fetch(Segment segment) throws IOException {
        try (Response response = HttpClient.request(url, withRange(segment.start, segment.end))) {
            segment.setData(response.body().bytes());
        }
        return segment;
    }

    private Map<String, String> withRange(long start, long end) {
        Map<String, String> request = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        request.putAll(headers);
        request.put("Range", "bytes=" + start + "-" + end);
        return request;
    }
}

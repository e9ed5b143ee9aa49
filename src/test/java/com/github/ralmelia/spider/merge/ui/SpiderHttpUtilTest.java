/*
 * Robolectric tests for SpiderHttpUtil, with the proxy host and port properties pointing at a
 * MockWebServer. openStream is checked end to end: path and Range header reach the server, and the
 * result array carries status, mime type, body stream and response headers. The service helpers
 * are checked to fail before reaching the server, each returning its empty, false or thrown
 * result.
 */
package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.*;

import com.github.ralmelia.spider.Init;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SpiderHttpUtilTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Init.init(RuntimeEnvironment.getApplication());
        server.start();
        System.setProperty("spider.proxy.host", server.getHostName());
        System.setProperty("spider.proxy.port", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("spider.proxy.host");
        System.clearProperty("spider.proxy.port");
        server.shutdown();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openStreamSendsHeadersAndHandsBackStream() throws Exception {
        server.enqueue(new MockResponse().setBody("chunk").setHeader("Content-Range", "bytes 0-4/9"));
        // The Range header is passed as a map and should arrive unchanged on the recorded request.
        Object[] result = SpiderHttpUtil.openStream(server.url("/v.mp4").toString(), Map.of("Range", "bytes=0-4"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/v.mp4", request.getPath());
        assertEquals("bytes=0-4", request.getHeader("Range"));
        // result[0] is expected to be 206 for this ranged request answered with a Content-Range
        // header.
        assertEquals(206, result[0]);
        assertEquals("", result[1]); // the mime type is a hidden string
        // try-with-resources closes the body stream, which belongs to the caller once openStream
        // returns.
        try (InputStream in = (InputStream) result[2]) {
            assertEquals("chunk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("bytes 0-4/9", ((Map<String, String>) result[3]).get("Content-Range"));
    }

    // Every service address is a hidden string (""): okhttp refuses it before any request,
    // the local server (Proxy's setting) is never reached
    @Test
    public void serviceCallsStopAtHiddenUrl() {
        // ensureProxy throws instead of returning a fallback, unlike the calls after it.
        assertThrows(IllegalArgumentException.class, SpiderHttpUtil::ensureProxy);
        assertEquals("", SpiderHttpUtil.fetchProxyField());
        assertEquals("", SpiderHttpUtil.getValue("port"));
        assertEquals("", SpiderHttpUtil.postJson("{}"));
        // waitForReady(0) must give up with FALSE in under two seconds, timed with nanoTime.
        long start = System.nanoTime();
        assertEquals(Boolean.FALSE, SpiderHttpUtil.waitForReady(0));
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        assertEquals("", SpiderHttpUtil.buildSignedUrl("v/a b", 4, 1024));
        assertEquals("", SpiderHttpUtil.buildSearchUrl("q"));
        // No call reached the mock server.
        assertEquals(0, server.getRequestCount());
    }
}

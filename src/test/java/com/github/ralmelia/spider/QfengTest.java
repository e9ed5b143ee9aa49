/*
 * Runs Qfeng's host-facing calls with a local MockWebServer given as the site address. setUp
 * queues one page, starts the server and passes its root URL as extend, and tearDown shuts the
 * server down. The four page-loading calls must fail while okhttp builds the request.
 * playerContent must answer a sniff result without touching the network.
 */
package com.github.ralmelia.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// Qfeng through the host's calls, its extend (the site address) pointed at MockWebServer.
// Its request header names are hidden (empty), so okhttp refuses each page request.
@RunWith(RobolectricTestRunner.class)
public class QfengTest {
    /**
     * A new server per test instance, so each test's request count starts at zero.
     */
    private final MockWebServer server = new MockWebServer();
    private final Qfeng spider = new Qfeng();
    private String site;

    @Before
    public void setUp() throws Exception {
        // This queued page is never fetched: the zero request count in assertStopsBeforeSite
        // proves no call gets that far.
        server.enqueue(new MockResponse().setBody("<html></html>"));
        server.start();
        // server.url("/") ends with a slash, so an id such as "p/1.html" joins directly as site +
        // "p/1.html".
        site = server.url("/").toString();
        Init.init(RuntimeEnvironment.getApplication());
        spider.init(RuntimeEnvironment.getApplication(), site);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The job must throw okhttp's "name is empty" IllegalArgumentException and the server must
     * have seen no request, which places the failure in building the request rather than in
     * reading a response.
     */
    private void assertStopsBeforeSite(ThrowingRunnable job) {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, job);
        assertEquals("name is empty", e.getMessage());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void homeStopsAtHiddenHeaderName() {
        assertStopsBeforeSite(() -> spider.homeContent(false));
    }

    @Test
    public void categoryStopsAtHiddenHeaderName() {
        assertStopsBeforeSite(() -> spider.categoryContent("1", "2", false, new HashMap<>()));
    }

    @Test
    public void detailStopsAtHiddenHeaderName() {
        assertStopsBeforeSite(() -> spider.detailContent(Collections.singletonList("v/1.html")));
    }

    @Test
    public void searchStopsAtHiddenHeaderName() {
        assertStopsBeforeSite(() -> spider.searchContent("key", false));
    }

    @Test
    public void playAnswersSitePageToSniff() throws Exception {
        // The answer must be exactly three keys: parse set to 1 so the host sniffs the page, the
        // page URL, and a header object.
        JSONObject json = new JSONObject(spider.playerContent("", "p/1.html", Collections.emptyList()));
        assertEquals(1, json.getInt("parse"));
        assertEquals(site + "p/1.html", json.getString("url"));
        assertEquals("{\"\":\"\"}", json.getString("header"));
        assertEquals(3, json.length());
        // No extend: the hidden (empty) default address is used.
        spider.init(RuntimeEnvironment.getApplication(), "");
        // After init with an empty extend, the url is the id alone, with nothing put in front of
        // it.
        assertEquals("p/1.html", new JSONObject(spider.playerContent("", "p/1.html", Collections.emptyList())).getString("url"));
    }
}

/*
 * Robolectric tests for SiteParser against a local MockWebServer, which is started before each
 * test and shut down after. parseSplit is checked on both a JSON reply and a non-JSON reply. The
 * other parsers are checked to return empty or null without sending a request. splitIntoBatches is
 * checked to join array items thirty per string, and getSegment to read an episode from a group
 * stored in preferences.
 */
package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.*;

import com.github.ralmelia.spider.Init;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SiteParserTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Init.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void parseSplitReadsTheCallersAddress() throws Exception {
        String url = server.url("/s").toString();
        // hidden keys and separators are "": the first entry's text, split into letters
        server.enqueue(new MockResponse().setBody("{\"\":[{\"\":\"ab\"}]}"));
        assertEquals(Arrays.asList("a", "b"), SiteParser.parseSplit(url));
        // The recorded path shows parseSplit fetched exactly the URL it was given.
        assertEquals("/s", server.takeRequest().getPath());
        server.enqueue(new MockResponse().setBody("not json"));
        // A body that is not JSON gives an empty list instead of an exception.
        assertEquals(Collections.emptyList(), SiteParser.parseSplit(url));
    }

    @Test
    public void hiddenHeaderNamesAndCharsetStopTheOtherParsersBeforeTheServer() {
        String url = server.url("/").toString();
        // okhttp refuses the empty header name, URLEncoder the empty charset, parseDetail the split link
        assertEquals(Collections.emptyList(), SiteParser.parseResults(url, "A"));
        assertEquals(Collections.emptyList(), SiteParser.parseTitles(url));
        assertEquals(Collections.emptyList(), SiteParser.parseSearch(url));
        assertEquals(Collections.emptyList(), SiteParser.searchWithCookie(url));
        assertEquals(Collections.emptyList(), SiteParser.searchEncoded(url));
        assertNull(SiteParser.parseList(url, "A"));
        assertNull(SiteParser.parseEpisodes(url));
        assertNull(SiteParser.parseGroups(url));
        // Zero recorded requests proves every parser stopped before any network call.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void splitIntoBatchesJoinsThirtyAtATime() {
        JSONArray array = new JSONArray();
        // 61 single digits make batches of 30, 30 and 1: the last batch holds the leftover item.
        for (int i = 0; i < 61; i++) array.put(i % 10);
        String[] batches = SiteParser.splitIntoBatches(array);
        assertEquals(3, batches.length);
        assertEquals("012345678901234567890123456789", batches[0]);
        assertEquals(30, batches[1].length());
        assertEquals("0", batches[2]);
        // Empty and null input both give a zero-length array, not null or an exception.
        assertEquals(0, SiteParser.splitIntoBatches(new JSONArray()).length);
        assertEquals(0, SiteParser.splitIntoBatches(null).length);
    }

    @Test
    public void getSegmentReadsEpisodeOfStoredGroup() {
        // Before anything is stored, any link gives an empty string.
        assertEquals("", SiteParser.getSegment("any", 1));
        // as the hand-off stores it: the hidden key reads the list as its text, the hidden separator splits letters
        RedirectUtil.putPref("", "{\"\":[\"ab\",\"cd\"]}");
        String link = "x[\"ab\",\"cd\"]";
        // The link carries the stored list's text, which ties it to the stored group. A link
        // without that text, or an episode past the end, gives an empty string.
        assertEquals("d", SiteParser.getSegment(link, 2));
        assertEquals("", SiteParser.getSegment("other", 1));
        assertEquals("", SiteParser.getSegment(link, 3));
    }
}

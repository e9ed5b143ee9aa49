package com.github.ralmelia.spider.merge.net;

import static com.github.ralmelia.spider.merge.net.SearchSpiderTest.bare;
import static com.github.ralmelia.spider.merge.net.SearchSpiderTest.field;
import static com.github.ralmelia.spider.merge.net.SearchSpiderTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.model.SearchResult;
import com.github.ralmelia.spider.merge.task.ServiceLauncher;
import com.github.ralmelia.spider.merge.ui.ConfigStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// As SearchSpider: addresses, pref keys and header names are hidden (""), the constructor's first request fails,
// and the jobs run on an instance made without it.
@RunWith(RobolectricTestRunner.class)
public class SourceClientTest {
    private final MockWebServer server = new MockWebServer();
    private SourceClient client;

    @Before
    public void setUp() throws Exception {
        Init.init(RuntimeEnvironment.getApplication());
        // Made without the constructor, whose first request fails; the instance map is filled here
        // and the static cache is fresh for each test.
        client = bare(SourceClient.class);
        field(SourceClient.class, "typeNames").set(client, new HashMap<>());
        field(SourceClient.class, "resultCache").set(null, new HashMap<>());
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // getInstance() cannot build the client, so reset() through START_CRAWLER fails. Own sandbox: the failed class stays here.
    @Test
    @Config(instrumentedPackages = "separate.sandbox")
    public void instanceStopsAtHiddenAddress() {
        assertThrows(IllegalArgumentException.class, SourceClient::new);
        // The first run gets ExceptionInInitializerError; its cause is the constructor's
        // IllegalArgumentException.
        Throwable e = assertThrows(ExceptionInInitializerError.class, ServiceLauncher.START_CRAWLER::run);
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }

    // reset() drops the login: the stored cookie (and token, same hidden key) is emptied
    @Test
    public void resetClearsLogin() throws Exception {
        field(SourceClient.class, "cookie").set(client, "c=1");
        // Cookie and token share one key, so this single put stands for both.
        prefs().edit().putString("", "c=1").apply();
        client.reset();
        // Emptied to "", not removed, since a default of null is not returned.
        assertEquals("", prefs().getString("", null));
        assertEquals("", field(SourceClient.class, "cookie").get(client));
        // An empty stored value reads back as null.
        assertNull(ConfigStore.getCookie());
    }

    // no share: its token address is hidden; a cached share: the listing has hidden header names and never leaves
    @Test
    public void getDetailStopsBeforeListing() throws Exception {
        // The share id is a mock-server address, so any listing request would be counted.
        String shareId = server.url("/list?s=").toString();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> client.getDetail(shareId, "root", ""));
        assertTrue(e.getMessage().contains("URL scheme"));
        SearchResult share = Joiner.fromJson("{\"data\":{\"token\":\"T\",\"title\":\"Show\"}}", SearchResult.class);
        share.setShareId(shareId);
        // Marked fetched so getDetail takes the cached share instead of asking for a token.
        share.markFetched();
        ((Map<String, Object>) field(SourceClient.class, "resultCache").get(null)).put(shareId, share);
        e = assertThrows(IllegalArgumentException.class, () -> client.getDetail(shareId, "root", ""));
        assertEquals("name is empty", e.getMessage());
        assertEquals(0, server.getRequestCount());
    }

    // no cookie: an error result and a toast. A cookie: refreshIfStale reads the last-run time from the same
    // hidden pref key, which then holds text
    @Test
    public void playerContentAndRefreshIfStale() throws Exception {
        String[] params = {"share", "fid", "name"};
        // Without a cookie the msg is empty, and the same empty text is toasted once the main
        // looper runs.
        assertEquals("", new JSONObject(client.playerContent(params)).getString("msg"));
        ShadowLooper.idleMainLooper();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // Without a cookie this returns without reading the last-run time.
        client.refreshIfStale();
        // Stored again before each call, since reading the cookie clears it.
        prefs().edit().putString("", "c=1").apply();
        assertThrows(ClassCastException.class, () -> client.refreshIfStale());
        prefs().edit().putString("", "c=1").apply();
        // With a cookie, playerContent gets past the no-cookie error and fails the same way.
        assertThrows(ClassCastException.class, () -> client.playerContent(params));
    }

    @Test
    public void loginAndAuthParamsStopAtHiddenAddresses() {
        assertThrows(IllegalArgumentException.class, () -> client.login(new JSONObject()));
        // buildAuthParams gives null rather than throwing.
        assertNull(client.buildAuthParams());
    }
}

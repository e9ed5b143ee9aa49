package com.github.ralmelia.spider.merge.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.Proxy;
import com.github.ralmelia.spider.merge.bean.ApiResult;
import com.github.ralmelia.spider.merge.search.SearchSession;
import com.github.ralmelia.spider.merge.ui.Pipe;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sun.misc.Unsafe;

// Every address, pref key and header name of SearchSpider is a hidden string (""): the constructor's first request
// fails, so getInstance() cannot build it. The jobs run on an instance made without the constructor to pin how far they get.
@RunWith(RobolectricTestRunner.class)
public class SearchSpiderTest {
    private final MockWebServer server = new MockWebServer();
    private SharedPreferences.OnSharedPreferenceChangeListener keep;
    private SearchSpider spider;

    /**
     * Allocates without running any constructor or field initializer, so every field is null or
     * zero until a test sets it.
     */
    public static <T> T bare(Class<T> type) throws Exception {
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return type.cast(((Unsafe) f.get(null)).allocateInstance(type));
    }

    /**
     * Reads and writes private fields; setAccessible is needed for each one.
     */
    public static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * A null target sets a static field.
     */
    static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Init.context());
    }

    // ConfigStore.getCookie clears the cookie it reads (its two hidden keys are one): store it again each time
    void keepCookie() {
        keep = (p, k) -> {
            // Rewrites only when the value is empty, so its own put, which fires the listener
            // again, does not loop.
            if ("".equals(k) && p.getString(k, "").isEmpty()) p.edit().putString(k, "c=1").apply();
        };
        prefs().registerOnSharedPreferenceChangeListener(keep);
        // The first cookie; the listener only restores it after later reads clear it.
        prefs().edit().putString("", "c=1").apply();
    }

    @Before
    public void setUp() throws Exception {
        Init.init(RuntimeEnvironment.getApplication());
        // A resumed Activity for the login dialog that ensureReady opens.
        Robolectric.buildActivity(Activity.class).setup();
        // The instance maps are set by hand, and the static session cache is replaced each test so
        // sessions do not leak between tests.
        spider = bare(SearchSpider.class);
        set(spider, SearchSpider.class, "urlCache", new HashMap<>());
        set(spider, SearchSpider.class, "labelMap", new HashMap<>());
        set(null, SearchSpider.class, "sessionCache", new HashMap<>());
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                // Every request gets a one-byte Content-Range of a 400-byte file and a four-byte
                // body; startProxyStopsPreviousStream measures against that size.
                return new MockResponse().setHeader("Content-Range", "bytes 0-0/400").setBody("abcd");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        if (keep != null) prefs().unregisterOnSharedPreferenceChangeListener(keep);
        server.shutdown();
    }

    // a fresh share session for the keyword, as openSession keeps it
    private void session(String keyword) throws Exception {
        // Parsed from JSON so the session has a token and name without a request; touch marks it
        // fresh.
        SearchSession s = Joiner.fromJson("{\"data\":{\"token\":\"T\",\"name\":\"Me\"}}", SearchSession.class);
        s.setKey(keyword);
        s.touch();
        ((Map<String, Object>) field(SearchSpider.class, "sessionCache").get(null)).put(keyword, s);
    }

    @Test
    public void constructorStopsAtHiddenTokenAddress() {
        assertThrows(IllegalArgumentException.class, SearchSpider::new);
    }

    // no session: the share-token address is hidden; with one, the listing request has hidden header names and never leaves
    @Test
    public void buildListResultStopsBeforeListing() throws Exception {
        // The keyword is a mock-server address, so a listing request that did leave would be
        // counted.
        String keyword = server.url("/list?k=").toString();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> spider.buildListResult(keyword, "root", ""));
        // Without a session the call fails at the empty share-token address, which okhttp reports
        // as having no URL scheme.
        assertTrue(e.getMessage().contains("URL scheme"));
        session(keyword);
        e = assertThrows(IllegalArgumentException.class, () -> spider.buildListResult(keyword, "root", ""));
        assertEquals("name is empty", e.getMessage());
        assertEquals(0, server.getRequestCount());
    }

    // resolving the play address fails at its hidden address; a cached one gives the proxy link and the episodes
    @Test
    public void getPlayerContent() throws Exception {
        keepCookie();
        String[] ids = {"abcd", "efgh"};
        // The failure comes back as JSON with a msg, not as an exception.
        JSONObject error = new JSONObject(spider.getPlayerContent(ids, "flag"));
        assertTrue(error.getString("msg").contains("URL scheme"));

        ((Map<String, String>) field(SearchSpider.class, "urlCache").get(spider)).put("efgh", "http://cdn/v.mp4");
        JSONObject res = new JSONObject(spider.getPlayerContent(ids, "flag"));
        assertEquals(Proxy.getUrl(), res.getString("url"));
        assertEquals("", res.getString("flag"));
        assertEquals("{\"\":\"\"}", res.getString("header"));
        assertEquals(2, res.getJSONArray("episodes").length());
        JSONObject ep = res.getJSONArray("episodes").getJSONObject(1);
        assertEquals("e", ep.getString("name"));
        assertEquals("f", ep.getString("url"));
        assertEquals(Proxy.getUrl() + "abcdgh", ep.getString("playUrl"));
    }

    // no session: the failure to open one, as an error; a session: the error of queryPlayUrl with its message
    @Test
    public void queryPlayListKeepsErrorMessage() throws Exception {
        // No session: the result carries code -1 and the message instead of throwing.
        ApiResult<?> none = spider.queryPlayList("k", "f", "", true);
        assertEquals(-1, none.getCode());
        assertTrue(none.getMessage().contains("URL scheme"));
        session("k");
        // With a session the error is queryPlayUrl's, and its message is kept, not dropped.
        ApiResult<?> res = spider.queryPlayList("k", "f", "", true);
        assertEquals(-1, res.getCode());
        assertNotNull(res.getMessage());
        assertTrue(res.getMessage().contains("URL scheme"));
    }

    // startProxy stops the stream it started before; the new Pipe's address is hidden, so it answers nothing
    @Test
    public void startProxyStopsPreviousStream() throws Exception {
        // One worker and 4-byte chunks against the 400-byte size the dispatcher reports.
        Pipe old = new Pipe(server.url("/v").toString(), new HashMap<>(), 1, 4);
        InputStream in = (InputStream) old.start()[2];
        // Reading four bytes makes sure the old stream is running before it is replaced.
        assertEquals(4, in.readNBytes(4).length);
        set(spider, SearchSpider.class, "streamProxy", old);
        // An empty answer: the new Pipe's address is empty, so there is nothing to serve.
        assertEquals(0, spider.startProxy(new HashMap<>()).length);
        // Fewer than the remaining 396 bytes (400 - 4) shows the old stream was stopped, not
        // drained.
        assertTrue(in.readAllBytes().length < 396);
        Map<String, String> params = new HashMap<>();
        // A value under the empty key gets the same empty answer.
        params.put("", "x");
        assertEquals(0, spider.startProxy(params).length);
    }

    @Test
    public void fetchStreamAndSignedUrlStopAtHiddenAddresses() throws Exception {
        session("k");
        Map<String, String> params = new HashMap<>();
        params.put("", "k");
        // fetchStream gives null, not an exception, at its empty address.
        assertNull(spider.fetchStream(params));
        assertThrows(IllegalArgumentException.class, () -> spider.buildSignedUrl("{}"));
    }

    // no cookie: ensureReady opens the login dialog and waits for a cookie. The dialog's controller cannot be built
    // (its system service name is hidden), so the wait ends in that failure. Own sandbox: the failed class stays here.
    @Test
    @Config(instrumentedPackages = "separate.sandbox")
    public void ensureReadyWaitsForCookie() throws Exception {
        // ensureReady blocks until a cookie is stored, so it runs off the test thread.
        ExecutorService bg = Executors.newSingleThreadExecutor();
        Future<Boolean> ready = bg.submit(spider::ensureReady);
        try {
            // Still waiting after 50 ms, since no cookie is stored yet.
            assertThrows(TimeoutException.class, () -> ready.get(50, TimeUnit.MILLISECONDS));
        } finally {
            // Storing the cookie ends the wait; in finally so the background thread is released
            // even when the timeout check fails.
            prefs().edit().putString("", "c=1").apply();
        }
        // The 5 s bound keeps a wait that never ends from hanging the test.
        ExecutionException e = assertThrows(ExecutionException.class, () -> ready.get(5, TimeUnit.SECONDS));
        // The dialog controller's failed static init is the cause the task ends in.
        assertTrue(e.getCause() instanceof ExceptionInInitializerError);
        assertTrue(e.getCause().getStackTrace()[0].toString().contains("ProxyDialogController.getInstance"));
        bg.shutdown();
    }
}

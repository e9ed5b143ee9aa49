/*
 * Robolectric tests that run ConfigTask against a MockWebServer and read the results back as
 * string preferences. Each test gets a fresh server, started in setUp and shut down in tearDown.
 */
package com.github.ralmelia.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.ralmelia.spider.merge.task.ConfigTask;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Init.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // ConfigTask kind 0 -> thread -> ConfigRunner -> Config.refresh -> ConfigJsonTask kind 0 on the main thread -> Config.apply
    @Test
    public void remoteConfigIsFetchedInBackgroundAndKeptAsPrefs() throws Exception {
        // The number 3 is expected back as the string "3", so values are stored as text.
        server.enqueue(new MockResponse().setBody("{\"home\":\"h1\",\"n\":3}"));
        new ConfigTask(new Config(server.url("/cfg").toString()), 0).run();
        // Waits up to 5 s for the request and checks the path that reached the server.
        assertEquals("/cfg", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Polls up to 250 times 20 ms, about 5 s, idling the main looper each time so the
        // main-thread apply can run; stops once n is set.
        for (int i = 0; i < 250 && RedirectUtil.getStringPref("n").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("h1", RedirectUtil.getStringPref("home"));
        assertEquals("3", RedirectUtil.getStringPref("n"));
    }

    // kind 1 refreshes on the calling thread; the values are applied only once the main thread runs
    @Test
    public void refreshAppliesOnMainThreadAndSkipsABodyThatIsNotJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"k\":\"v\"}"));
        server.enqueue(new MockResponse().setBody("<html>"));
        Config config = new Config(server.url("/c").toString());
        new ConfigTask(config, 1).run();
        // Right after run the value is not yet stored, as it waits on the main looper.
        assertEquals("", RedirectUtil.getStringPref("k"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v", RedirectUtil.getStringPref("k"));
        // A marker value shows whether the second, non-JSON reply overwrites it.
        RedirectUtil.putPref("k", "old");
        new ConfigTask(config, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Both queued replies were requested, so the second refresh did reach the server.
        assertNotNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertNotNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals("old", RedirectUtil.getStringPref("k"));
    }
}

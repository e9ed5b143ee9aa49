package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.*;

import com.github.ralmelia.spider.Init;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    @Before
    public void setUp() {
        Init.init(RuntimeEnvironment.getApplication());
    }

    // The XOR key is a hidden string (""): encoding fails, nothing is stored
    @Test
    public void saversStopAtHiddenKey() {
        assertFalse(ConfigStore.saveToken("t"));
        assertFalse(ConfigStore.saveSite("{}"));
        assertFalse(ConfigStore.saveWall("w.jpg"));
        assertFalse(ConfigStore.saveCache("c"));
        // An empty token is refused as well.
        assertFalse(ConfigStore.saveToken(""));
        // Nothing reached the key the savers write.
        assertEquals("", RedirectUtil.getStringPref(""));
    }

    @Test
    public void gettersEmptyWhenNothingStored() {
        assertNull(ConfigStore.getCookie());
        assertNull(ConfigStore.getToken());
        assertNull(ConfigStore.getHomeUrl());
        assertNull(ConfigStore.getLiveUrl());
        assertNull(ConfigStore.getSearchUrl());
        assertNull(ConfigStore.getVodUrl());
    }

    // Decoding stops at the hidden charset; the fallback key (also hidden, so the same key)
    // gives the stored text as it is, once, and is then cleared
    @Test
    public void getterFallsBackToPlainValueOnce() {
        RedirectUtil.putPref("", "cGxhaW4=");
        // Returned as stored, not decoded.
        assertEquals("cGxhaW4=", ConfigStore.getCookie());
        // The fallback cleared the shared key, so the next read finds nothing.
        assertNull(ConfigStore.getToken());
    }

    // SearchSpider's token and sign addresses are hidden: okhttp refuses "" while its singleton
    // is made, and the Error escapes saveJsonConfig's catch (NoClassDefFoundError once init failed)
    @Test
    public void saveJsonConfigStopsAtSigning() {
        // Empty input returns false before the Error can be reached.
        assertFalse(ConfigStore.saveJsonConfig(""));
        assertThrows(LinkageError.class, () -> ConfigStore.saveJsonConfig("{\"a\":1}"));
    }
}

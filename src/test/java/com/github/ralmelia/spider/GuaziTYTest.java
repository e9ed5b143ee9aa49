/*
 * Tests that drive GuaziTY through its home, category, detail and play calls and check where each
 * one stops, by the exception it throws or the JSON it returns.
 */
package com.github.ralmelia.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;

// GuaziTY through the host's calls; its type ids, cipher name and api address are hidden (empty).
@RunWith(RobolectricTestRunner.class)
public class GuaziTYTest {
    private final GuaziTY spider = new GuaziTY();

    @Before
    public void setUp() {
        Init.init(RuntimeEnvironment.getApplication());
        // init gets the test application and an empty extend string.
        spider.init(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void homeStopsAtHiddenTypeIds() {
        // The empty type id table ends home with an index error.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> spider.homeContent(false));
    }

    @Test
    public void categoryAnswersEmptyOffItsPageAndStopsAtCipherOnIt() {
        // Page "1" is not the one it serves, so it answers "{}" without encrypting.
        assertEquals("{}", spider.categoryContent("1", "1", false, new HashMap<>()));
        // The one page it serves is hidden (""): there it encrypts the request first.
        assertThrows(NoSuchAlgorithmException.class, () -> spider.categoryContent("1", "", false, new HashMap<>()));
    }

    @Test
    public void detailStopsAtHiddenCipherName() {
        assertThrows(NoSuchAlgorithmException.class, () -> spider.detailContent(Collections.singletonList("1")));
    }

    @Test
    public void playAnswersTheIdWithHeaders() throws Exception {
        // Empty flag and no vip flags; the id is returned as url unchanged.
        JSONObject json = new JSONObject(spider.playerContent("", "http://v/1.m3u8", Collections.emptyList()));
        assertEquals("http://v/1.m3u8", json.getString("url"));
        assertEquals("{\"\":\"\"}", json.getString("header"));
        // Exactly two keys, url and header.
        assertEquals(2, json.length());
    }
}

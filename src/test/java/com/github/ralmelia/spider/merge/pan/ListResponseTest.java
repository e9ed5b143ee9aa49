/*
 * Parses one share-listing JSON with ListResponse.fromJson, sorts its items, and checks the
 * top-level fields, the item getters, the folder flag and the size text.
 */
package com.github.ralmelia.spider.merge.pan;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class ListResponseTest {
    /**
     * The third item has no isdir, fs_id or path, and its size of 3221225472 is above the int
     * range, so parsing must cope with missing fields and a long.
     */
    private static final String JSON = "{\"errno\":0,\"share_id\":\"77\",\"uk\":\"u1\",\"list\":["
            + "{\"server_filename\":\"b.mkv\",\"category\":1,\"isdir\":0,\"size\":1536,\"fs_id\":9,\"path\":\"/s/b.mkv\"},"
            + "{\"server_filename\":\"a\",\"category\":6,\"isdir\":1,\"size\":0,\"fs_id\":8,\"path\":\"/s/a\"},"
            + "{\"server_filename\":\"c.mp4\",\"category\":1,\"size\":3221225472}]}";

    @Test
    public void readsListSortsAndFormats() {
        ListResponse response = ListResponse.fromJson(JSON);
        assertEquals(0, response.getErrorNumber());
        assertEquals("77", response.getShareId());
        assertEquals("u1", response.getUserKey());
        List<ListItem> list = response.getList();
        // Whatever order compareTo defines, the expected result is a, b.mkv, c.mp4.
        Collections.sort(list);
        ListItem a = list.get(0), b = list.get(1), c = list.get(2);
        assertEquals("a", a.getServerFilename());
        assertEquals("c.mp4", c.getServerFilename());
        assertEquals(9L, b.getFsId());
        assertEquals("/s/b.mkv", b.getPath());
        assertEquals(1, a.getIsDir());
        // a folder by its "isdir" flag, whatever its category
        assertTrue(a.isFolder());
        assertFalse(b.isFolder());
        // hidden prefix/suffix are empty: only CommonUtil.formatSize shows
        assertEquals("", a.getFormattedSize());
        // 1536 / 1024 gives 1.50KB, and 3221225472 / 1024³ gives 3.00GB; the folder's size of 0
        // gives an empty string.
        assertEquals("1.50KB", b.getFormattedSize());
        assertEquals("3.00GB", c.getFormattedSize());
    }
}

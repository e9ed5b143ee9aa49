/*
 * Robolectric tests for QrNodeUtil, all run on one small list document. They cover QR bitmap
 * creation failing into a printed exception, jsoup sibling walks in both directions, counting
 * same-tag siblings that match a NodeFilter, and the two setters that write a sibling attribute.
 */
package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.*;

import com.github.ralmelia.spider.merge.filter.NodeFilter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class QrNodeUtilTest {
    /**
     * The p sits between the li elements, so sibling walks and counts cross a non-li element.
     * JUnit builds a new instance for each test, so every test starts from a fresh, unmodified
     * parse.
     */
    private final Document doc = Jsoup.parse(
            "<ul><li>a</li><li class=x>b</li><p>c</p><li class=x>d</li><li>e</li></ul>");

    /**
     * Index counts li elements only and skips the p: 0 is a, 1 is b, 2 is d, 3 is e.
     */
    private Element li(int i) {
        return doc.select("li").get(i);
    }

    // The charset hint is a hidden string: zxing rejects "" and no bitmap is made
    @Test
    public void qrBitmapStopsAtHiddenCharset() {
        // System.err is swapped for a buffer so the exception that createQrBitmap prints can be
        // checked afterwards; finally restores it even when the assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            assertNull(QrNodeUtil.createQrBitmap("login-code", 200));
        } finally {
            System.setErr(err);
        }
        assertTrue(buf.toString().contains("IllegalCharsetNameException"));
    }

    @Test
    public void siblingsWalkElementsOutward() {
        // From b the next siblings are p, d, e, giving "c d e". From d the previous ones are
        // collected outward (p, b, a), giving "c b a".
        assertEquals("c d e", QrNodeUtil.collectNextSiblings(li(1)).text());
        assertEquals("c b a", QrNodeUtil.collectPreviousSiblings(li(2)).text());
        // There is no sibling on that side, so the result is null rather than an empty collection.
        assertNull(QrNodeUtil.collectNextSiblings(li(3)));
        assertNull(QrNodeUtil.collectPreviousSiblings(li(0)));
    }

    // Position among same-tag siblings in the filter, from 1
    @Test
    public void countsMatchingPrecedingSiblings() {
        NodeFilter marked = new NodeFilter(doc.select("li.x"));
        NodeFilter all = new NodeFilter(doc.select("ul > *"));
        // With marked, d is the second li.x after b, giving 2. With all, the li elements a and b
        // come before d and the p is skipped by tag, giving 3; the first li gives 1.
        assertEquals(2, QrNodeUtil.countMatchingPrecedingSiblings(li(2), marked));
        assertEquals(3, QrNodeUtil.countMatchingPrecedingSiblings(li(2), all));
        assertEquals(1, QrNodeUtil.countMatchingPrecedingSiblings(li(0), all));
    }

    // The attribute name is hidden: the value lands under the empty name
    @Test
    public void siblingIndexAndOrderSetHiddenAttribute() {
        // Both setters write the same attribute, so setSiblingOrder overwrites the value
        // setSiblingIndex left.
        QrNodeUtil.setSiblingIndex(li(1), 4);
        assertEquals("4", li(1).attr(""));
        QrNodeUtil.setSiblingOrder(li(1), 7);
        assertEquals("7", li(1).attr(""));
    }
}

/*
 * Robolectric tests for SourceDialog. setUp shows the dialog with groups A and B over a started
 * activity, and the helpers reach its views by position: root row 0 holds the keyword field and
 * search button, row 1 the tabs, and the scroll view wraps the item list. Background loads report
 * by toast through the main looper, so tests poll that looper until the expected toast count
 * appears. CategoryLoadTask results are fed straight into onPostExecute to check how groups fill
 * and which list gets redrawn. Proxy host and port properties point at the mock server, so any
 * request the code sends is counted.
 */
package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.*;
import static android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ralmelia.spider.Init;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SourceDialogTest {
    private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    private final MockWebServer server = new MockWebServer();
    private LinearLayout root;

    @Before
    public void setUp() throws Exception {
        server.start();
        // the host's local server
        System.setProperty("spider.proxy.host", server.getHostName());
        System.setProperty("spider.proxy.port", String.valueOf(server.getPort()));
        Init.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        SourceDialog.show(new String[]{"A", "B"});
        // Runs the posted main-thread work so the dialog's views exist before the root is looked
        // up.
        idle();
        // The root layout is reached as the scroll view's parent, the only handle the test has on
        // the dialog content.
        root = (LinearLayout) SourceDialog.scrollView.getParent();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("spider.proxy.host");
        System.clearProperty("spider.proxy.port");
        server.shutdown();
    }

    private static void idle() {
        // Robolectric's main looper is paused; idle runs every task queued on it, including focus
        // requests and toasts posted from background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LinearLayout row(int i) {
        return (LinearLayout) root.getChildAt(i);
    }

    private LinearLayout tab(int i) {
        // A tab is child i of row 1, and child 0 of a tab is its label TextView.
        return (LinearLayout) row(1).getChildAt(i);
    }

    private static LinearLayout list() {
        // The scroll view's single child is the item list; text(i) reads row i of it.
        return (LinearLayout) SourceDialog.scrollView.getChildAt(0);
    }

    private static String text(int i) {
        return ((TextView) list().getChildAt(i)).getText().toString();
    }

    private static KeyEvent key(int action, int code) {
        return new KeyEvent(action, code);
    }

    private static void show(int group, String... items) {
        // Writes a group directly and redraws, skipping any load.
        SourceDialog.itemGroups[group] = items;
        SourceDialog.refresh(Init.activity());
    }

    /**
     * Types into row 0 child 0 and clicks row 0 child 1, the same path a user takes.
     */
    private void search(String keyword) {
        ((EditText) row(0).getChildAt(0)).setText(keyword);
        row(0).getChildAt(1).performClick();
    }

    // Background loads end in a toast on the main thread
    private static void awaitToasts(int n) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms (about five seconds), running the main looper each
        // round. The final assertion also fails if extra toasts appeared.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() < n; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(n, ShadowToast.shownToastCount());
    }

    @Test
    public void showBuildsSearchRowTabsAndList() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // shown: DialogShowListener dims what is behind
        assertEquals(FLAG_DIM_BEHIND, ShadowDialog.getLatestDialog().getWindow().getAttributes().flags);
        assertEquals(2, row(1).getChildCount());
        assertEquals("B", ((TextView) tab(1).getChildAt(0)).getText().toString());
        assertEquals(2, SourceDialog.itemGroups.length);
        // Nothing is loaded at show time, so the list starts empty.
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void searchStartsOneLoadPerGroupThatStopsAtHiddenPrefix() throws Exception {
        show(0, "old");
        search(" kw ");
        // groups cleared and list redrawn at once
        assertNull(SourceDialog.itemGroups[0]);
        assertEquals(0, list().getChildCount());
        // hidden prefix: each load takes the hand-off branch, finds its cleared group, ends in the error toast
        awaitToasts(2);
        assertNull(SourceDialog.itemGroups[1]);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void emptyKeywordStartsNoLoad() {
        show(0, "kept");
        search("  ");
        idle();
        // A keyword that trims to nothing leaves the groups and the list untouched and raises no
        // toast.
        assertArrayEquals(new String[]{"kept"}, SourceDialog.itemGroups[0]);
        assertEquals("kept", text(0));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void focusedTabShowsItsGroupAndDownFocusesFirstRow() {
        SourceDialog.itemGroups[1] = new String[]{"x", "y"};
        assertTrue(tab(0).requestFocus());
        // Focusing tab 1 selects it and shows its group. Tab 0, no longer focused, gets a color 0
        // background.
        assertTrue(tab(1).requestFocus());
        assertEquals(1, SourceDialog.selectedIndex);
        assertEquals("x", text(0));
        assertEquals(0, ((ColorDrawable) tab(0).getBackground()).getColor());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog returns true when it takes DOWN; idle lets the queued focus move reach the
        // first row.
        assertTrue(dialog.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, DOWN)));
        idle();
        assertTrue(list().getChildAt(0).isFocused());
    }

    @Test
    public void downOnFocusedListFocusesFirstRow() {
        // Here the scroll view itself holds focus rather than a tab, and DOWN still lands on the
        // first row.
        assertTrue(SourceDialog.scrollView.requestFocus());
        show(0, "x");
        assertTrue(ShadowDialog.getLatestDialog().dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, DOWN)));
        idle();
        assertTrue(list().getChildAt(0).isFocused());
    }

    @Test
    public void keysNotTakenOffDownOrUnselectedTabOrEmptyList() {
        KeyEvent down = key(KeyEvent.ACTION_DOWN, DOWN);
        // onTabKey refuses DOWN while the shown list is empty, and on tab 1 because tab 0 is
        // selected. focusFirstItem refuses a key-up event and any other key code. Once group 0 has
        // an item, DOWN on tab 0 is taken.
        assertFalse(SourceDialog.onTabKey(tab(0), DOWN, down));
        show(0, "x");
        assertFalse(SourceDialog.onTabKey(tab(1), DOWN, down));
        assertFalse(SourceDialog.focusFirstItem(DOWN, key(KeyEvent.ACTION_UP, DOWN)));
        assertFalse(SourceDialog.focusFirstItem(KeyEvent.KEYCODE_DPAD_UP, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(SourceDialog.onTabKey(tab(0), DOWN, down));
    }

    @Test
    public void pickingItemKeepsGroupForProxyThenStopsAtHiddenCharset() throws Exception {
        show(0, "x", "y");
        // Clicking the second row starts a load that ends in one toast, while the list still shows
        // y.
        list().getChildAt(1).performClick();
        // the group is kept under the hidden key; URLEncoder rejects the hidden charset before Proxy is asked
        awaitToasts(1);
        assertEquals("{\"\":[\"x\",\"y\"]}", RedirectUtil.getStringPref(""));
        assertEquals(0, server.getRequestCount());
        assertEquals("y", text(1));
    }

    @Test
    public void resultsLandInGroupAndOnlySelectedIsRedrawn() {
        LinearLayout before = list();
        // Group 1 is filled, but since group 0 is selected the list view is the same object
        // (assertSame), so nothing was redrawn.
        new CategoryLoadTask(Init.activity(), 1, false).onPostExecute(new String[]{"b1"});
        assertArrayEquals(new String[]{"b1"}, SourceDialog.itemGroups[1]);
        assertSame(before, list());
        // A result for the selected group redraws the list with it.
        new CategoryLoadTask(Init.activity(), 0, false).onPostExecute(new String[]{"a1"});
        assertEquals("a1", text(0));
        // A null result leaves the group unchanged.
        new CategoryLoadTask(Init.activity(), 0, false).onPostExecute(null);
        assertArrayEquals(new String[]{"a1"}, SourceDialog.itemGroups[0]);
    }

    @Test
    public void secondaryLoadReplacesGroupAndFocusesFirstRow() {
        show(0, "item");
        // With the secondary flag set, the group is replaced and, once the looper runs, focus
        // moves to the first row.
        new CategoryLoadTask(Init.activity(), 0, true).onPostExecute(new String[]{"e1", "e2"});
        idle();
        assertEquals("e2", text(1));
        assertTrue(list().getChildAt(0).isFocused());
    }
}

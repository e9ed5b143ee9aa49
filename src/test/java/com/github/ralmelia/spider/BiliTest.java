/*
 * Robolectric tests of Bili's QR login, whose empty code address makes each attempt fail before
 * any network reply. setUp gives Init the application and starts an activity before each test.
 */
package com.github.ralmelia.spider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.github.ralmelia.spider.merge.bean.Item;
import com.github.ralmelia.spider.merge.dialog.DialogWindow;
import com.github.ralmelia.spider.merge.task.DelayedTask;
import com.github.ralmelia.spider.merge.task.QrTask;
import com.github.ralmelia.spider.merge.ui.DispatchRunnable;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BiliTest {
    @Before
    public void setUp() {
        Init.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
    }

    // QrTask.QR_CODE -> getQRCode: the code's address is hidden (empty), okhttp rejects it before any window or poller
    @Test
    public void qrLoginStopsAtTheHiddenAddress() {
        assertThrows(IllegalArgumentException.class, () -> Bili.get().getQRCode());
        // Run through the task, the same failure must not escape, since the test fails if run
        // throws.
        QrTask.QR_CODE.run();
        // Runs anything posted to the main thread before checking that no dialog appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // DelayedTask kind 0 shows the window; dismiss and cancel each stop the poller; a poll
    // (DispatchRunnable default -> handleItem) ends at the hidden address and leaves the window up
    @Test
    public void windowShowsAndItsListenersStopThePoller() throws Exception {
        Bili bili = Bili.get();
        DialogWindow window = new DialogWindow(Init.activity(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        new DelayedTask(bili, window, 0).run();
        assertSame(window, ShadowDialog.getLatestDialog());
        // Kind 3 makes one poll; its failure must leave the window up.
        new DispatchRunnable(bili, new Item(), 3).run();
        assertTrue(window.isShowing());

        // A fresh executor goes into Bili's service field before each listener, so each check sees
        // the one that listener stopped.
        ScheduledExecutorService poller = poller(bili);
        // The cancel listener is called by hand, since nothing cancels the window here.
        shadowOf(window).getOnCancelListener().onCancel(window);
        assertTrue(poller.isShutdown());
        poller = poller(bili);
        window.dismiss();
        // Dialog sends its dismiss listener call through a handler, so the looper is idled before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        assertTrue(poller.isShutdown());
    }

    // The poller getQRCode would have started past its hidden address
    private static ScheduledExecutorService poller(Bili bili) throws Exception {
        ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
        // Reads the private field by its name, service; a rename breaks this helper.
        Field field = Bili.class.getDeclaredField("service");
        field.setAccessible(true);
        field.set(bili, service);
        return service;
    }
}

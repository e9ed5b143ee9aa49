package com.github.ralmelia.spider.merge.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.merge.net.Updater;
import com.github.ralmelia.spider.merge.ui.RedirectUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Where each chain ends: the stack trace printed by the thread it starts (or the error it throws)
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    private static final String DIALOG = "ProxyDialogController.getInstance(";
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream old;

    @Before
    public void setUp() {
        Init.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        old = System.err;
        // Threads started by the tasks print stack traces to System.err; capturing it, with
        // autoflush, is how reaches() sees where each chain ended.
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void tearDown() {
        // Restored so later tests print to the real stderr.
        System.setErr(old);
    }

    // QrTask.KEEP_ALIVE -> Updater.check: the version address is hidden, so no notice is shown
    @Test
    public void updateCheckStopsAtTheHiddenAddress() throws Exception {
        // Called directly, the same check throws on the test thread.
        assertThrows(IllegalArgumentException.class, () -> Updater.getInstance().check());
        reaches(QrTask.KEEP_ALIVE, "Updater.check(", "QrTask.run(");
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is toasted after idling: the failed check shows no notice.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    // Handlers that start a thread or post to the main thread reach their targets
    @Test
    public void launchersReachTheirTargets() throws Exception {
        // Marks are matched anywhere in the captured text, in any order.
        reaches(QrTask.INIT_RUN, "ReportTask.run(", DIALOG);
        reaches(QrTask.QR_CODE, "Bili.getQRCode(");
        reaches(ThreadLauncher.LAUNCH_LOADER, "LogTask.run(", DIALOG);
        reaches(ThreadLauncher.LAUNCH_MENU, "Updater.check(");
        reaches(InitTask.INSTANCE, "Updater.check(");
        reaches(LogTask.LOG_ONLY, "SetupTask.run(", DIALOG);
        reaches(SetupTask.START_THREAD, "Bili.getQRCode(");
        reaches(ReportTask.START, "ReportTask.run(", DIALOG);
        reaches(ServiceLauncher.START_WORKER, "ReportTask.run(", DIALOG);
    }

    // Handlers that call straight on end where their singleton cannot be built (hidden strings in its constructor)
    @Test
    public void directHandlersEndAtTheirSingletons() {
        for (Runnable task : new Runnable[]{LogTask.LOG_AND_SEND, SetupTask.REPORT, ReportTask.SEND_REPORT,
                ReportTask.RETRY_REPORT, SetupTask.SETUP, ServiceLauncher.START_CRAWLER}) {
            // LinkageError covers ExceptionInInitializerError on the first failed init and
            // NoClassDefFoundError after it, so the loop order does not matter.
            assertThrows(LinkageError.class, task::run);
        }
        // The empty key holds a value before StartupTask runs and is empty after it.
        RedirectUtil.putPref("", "x");
        StartupTask.INSTANCE.run();
        assertEquals("", RedirectUtil.getStringPref(""));
    }

    // Runs the task, then the main thread's work, until stderr shows every mark (at most 5 s)
    private void reaches(Runnable task, String... marks) throws InterruptedException {
        // Cleared so that marks printed by an earlier chain do not count for this one.
        err.reset();
        task.run();
        // 250 rounds of 20 ms make the 5 s bound; the main looper is idled each round because some
        // tasks post there.
        for (int i = 0; i < 250 && !printed(marks); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.join(" ", marks), printed(marks));
    }

    private boolean printed(String... marks) {
        String text = err.toString();
        for (String mark : marks) if (!text.contains(mark)) return false;
        return true;
    }
}

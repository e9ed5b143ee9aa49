package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.Proxy;
import com.github.ralmelia.spider.merge.auth.AuthResult;
import com.github.ralmelia.spider.merge.net.DelayedRefresh;
import com.github.ralmelia.spider.merge.net.ResetTask;
import com.github.ralmelia.spider.merge.net.SearchSpiderTest;
import com.github.ralmelia.spider.merge.net.SpiderApi;
import com.github.ralmelia.spider.merge.net.Task;
import com.github.ralmelia.spider.merge.task.DelayedTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProxyDialogControllerTest {
    private final Map<String, String> map = new HashMap<>();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        Init.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
    }

    // getInstance().execute(map): the controller looks up the Wi-Fi service by a hidden (empty) name,
    // gets null and fails in its constructor, so no controller, dialog or poller ever exists
    @Test
    public void loginDialogStopsAtTheHiddenWifiServiceName() {
        // The constructor fails with NullPointerException; through getInstance this surfaces as a
        // LinkageError.
        assertThrows(NullPointerException.class, ProxyDialogController::new);
        assertThrows(LinkageError.class, () -> ProxyDialogController.getInstance().execute(map));
        // Idling the main looper lets any posted dialog show; none does.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Each button and runnable hands on to its own static of the controller (none can be built: null owner)
    @Test
    public void eachButtonAndRunnableReachesItsTarget() {
        // Each runnable has a null owner, so its first use throws and target() names the method
        // reached.
        assertEquals("reopenDialog", target(() -> new MapOpListener(null, map).onClick(null, 0)));
        assertEquals("cancelAndNotify", target(() -> new MapAltOpListener(null, map).onClick(null, 0)));
        assertEquals("updateStatus", target(() -> new MapKeyedOpListener(null, map, "").onClick(null, 0)));
        assertEquals("resetStatus", target(() -> new MapKeyedAltOpListener(null, map, "").onClick(null, 0)));
        // The int picks the branch, so one class reaches different targets with 0, 1 and 2.
        assertEquals("startDispatch", target(new SwitchTaskRunnable(null, map, 0)));
        assertEquals("openDialog", target(new MultiTaskRunnable(null, map, 0)));
        assertEquals("startPolling", target(new MultiTaskRunnable(null, map, 2)));
        assertEquals("startPolling", target(new DispatchRunnable(null, map, 0)));
        assertEquals("startPolling", target(new DispatchRunnable(null, map, 1)));
        assertEquals("startPolling", target(new DispatchRunnable(null, map, 2)));
        assertEquals("startPolling", target(new DelayedTask(null, map, 1)));
        assertEquals("startLaunch", target(new Task(null, map, 3)));
        // These reach the owner's own execute, named from the NullPointerException message.
        assertEquals("execute", target(new SwitchTaskRunnable(null, map, 1)));
        assertEquals("execute", target(new MultiTaskRunnable(null, map, 1)));
        assertEquals("execute", target(new ResetTask(null, map, 2)));
    }

    // Past the constructor (an instance made without it, baseUrl as it computes): execute with the map the
    // task chains give shows the QR dialog and polls each second; the poll ends at a hidden JSON field
    @Test
    public void executeShowsTheLoadingDialogAndPolls() throws Exception {
        ProxyDialogController c = bare();
        // The entry under the empty key is the one the task chains give.
        map.put("", "");
        PrintStream old = System.err;
        // The poller prints its stack trace to System.err; capturing it shows the poll reached
        // dispatchRequest.
        System.setErr(new PrintStream(err, true));
        try {
            c.execute(map);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            await(() -> err.toString().contains("ProxyDialogController.dispatchRequest("));
            new DelayedRefresh(c, 4).run();
            assertFalse(dialog.isShowing());
        } finally {
            System.setErr(old);
            // In finally because the poller runs every second and would outlive the test.
            poller(c).shutdownNow();
        }
    }

    // The QR/input dialog: its three buttons are wired but hidden (AlertDialog hides a button with an empty,
    // here hidden, label). Confirming empty input does nothing; typed input finishes (the poller stops,
    // nothing is saved: the result types are hidden); positive asks again and the QR dialog follows
    @Test
    public void inputDialogButtonsRunTheirTargets() throws Exception {
        ProxyDialogController c = bare();
        map.put("", "k");
        ProxyDialogController.openDialog(c, map);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // All three buttons are GONE because their labels are empty.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE})
            assertEquals(View.GONE, dialog.getButton(which).getVisibility());
        // The poller starts asynchronously, so the test waits for it before taking it.
        await(() -> poller(c) != null);
        ScheduledExecutorService first = poller(c);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A short wait shows the poller survives confirming empty input.
        Thread.sleep(300);
        assertFalse(first.isShutdown());
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(2)).setText("typed");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(first::isShutdown);
        // The shared key stays empty: nothing was saved.
        assertEquals("", RedirectUtil.getStringPref(""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Positive replaces both the dialog and the poller.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && poller(c) != first);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Nothing else stops the new poller.
        poller(c).shutdownNow();
    }

    // The QR dialog's login client stops at its hidden addresses; an auth answer without success or
    // extra is no success, and its extra is no JSON object (buildResponse then gives an empty response)
    @Test
    public void loginClientStopsAtHiddenAddresses() {
        // The QR code request fails, so no bitmap is kept.
        SpiderApi.fetchQrCode();
        assertNull(SpiderApi.getInstance().getBitmap());
        assertFalse(SpiderApi.login());
        // An answer with only content has no success flag and no extra.
        AuthResult result = AuthResult.parse("{\"result\":{\"content\":\"c\"}}").build().getResult();
        assertFalse(result.isSuccess());
        assertThrows(JSONException.class, () -> new JSONObject(result.getExtra()));
    }

    private static ProxyDialogController bare() throws Exception {
        ProxyDialogController c = SearchSpiderTest.bare(ProxyDialogController.class);
        // Only baseUrl is set, from the proxy URL; every other field stays null or zero, scheduler
        // included until one is started.
        field("baseUrl").set(c, Proxy.getUrl());
        return c;
    }

    private static Field field(String name) throws Exception {
        return SearchSpiderTest.field(ProxyDialogController.class, name);
    }

    private static ScheduledExecutorService poller(ProxyDialogController c) {
        try {
            // Reflection failures become AssertionError so the helper can be used inside lambdas.
            return (ScheduledExecutorService) field("scheduler").get(c);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // Runs the main thread's work until the condition holds (at most 5 s)
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms, idling the main looper each time so posted dialog work runs while
        // waiting.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    // Name of the controller method (or the runnable's call) where the null owner is first used
    private static String target(Runnable runnable) {
        NullPointerException e = assertThrows(NullPointerException.class, runnable::run);
        StackTraceElement top = e.getStackTrace()[0];
        // Otherwise relies on the JVM's detailed NullPointerException message, which names the
        // method called on null.
        if (top.getClassName().equals(ProxyDialogController.class.getName())) return top.getMethodName();
        return e.getMessage().contains(".execute(") ? "execute" : top.toString();
    }
}

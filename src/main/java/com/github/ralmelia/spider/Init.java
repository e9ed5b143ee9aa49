/*
 * Holds process-wide Android handles: the Application kept by init, the most recently resumed
 * Activity through a weak reference, a lazily made main-thread Handler behind run, and a cached
 * pool behind execute. init must come first, since context() and checkPermission read the
 * application it sets. Lifecycle callbacks keep the activity reference current, so activity()
 * returns null until some Activity has resumed.
 */
package com.github.ralmelia.spider;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.github.ralmelia.crawler.SpiderDebug;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Init {
    // Permissions the clients use: the network and the Wi-Fi address
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * A cached pool makes threads as needed and reuses idle ones, so background tasks never wait
     * on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler handler;
    private static Application application;
    /**
     * Weak, so holding the Activity here does not keep it from being collected after it is gone.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    // What the host calls first: keeps the app and follows the resumed Activity
    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) { activity = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            @Override public void onActivityDestroyed(Activity a) {
                // Cleared only when the held Activity is the one destroyed, so an older Activity
                // dying after a newer one has resumed leaves the newer one in place.
                if (activity.get() == a) activity = new WeakReference<>(null);
            }
        });
    }

    public static Context context() {
        return application;
    }

    public static Activity activity() {
        return activity.get();
    }

    // Posts to the main thread
    public static void run(Runnable runnable) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // post returns at once; the runnable runs later on the main thread.
        handler.post(runnable);
    }

    // Runs in the background
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    // Logs each permission the clients need that the app does not hold
    public static boolean checkPermission() {
        boolean granted = true;
        for (String permission : PERMISSIONS) {
            // Every permission is checked and logged, not just the first missing one, and the
            // result is false if any is missing.
            if (context().checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                SpiderDebug.log("Permission not granted: " + permission);
                granted = false;
            }
        }
        return granted;
    }
}

package com.github.ralmelia.spider;

import android.app.Activity;
import android.content.Context;

import com.github.ralmelia.crawler.Spider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The start: plays the host app's part. Init first, one Activity on screen, then each site class
 * through the calls the host makes, printing each JSON or the exception the call ended in.
 * Run: mvn -B -ntp test -Dtest=HostExample -Dsite=http://127.0.0.1:8000/
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Init runs before any site class, and the Activity is built after it, so Init.activity()
     * reports this resumed one.
     */
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Init.init(context);
        // Built after Init so the line below prints this resumed Activity.
        Robolectric.buildActivity(Activity.class).setup();
        System.out.println("resumed activity: " + Init.activity());
        play("GuaziTY", new GuaziTY(), context, "");
        // With no -Dsite property the extend is empty and Qfeng falls back to its default address.
        play("Qfeng", new Qfeng(), context, System.getProperty("site", ""));
    }

    /**
     * The calls come in the host's order, init first, since every content call uses what init
     * kept.
     */
    private static void play(String name, Spider spider, Context context, String extend) {
        spider.init(context, extend);
        show(name + " home", () -> spider.homeContent(false));
        show(name + " category", () -> spider.categoryContent("1", "1", false, new HashMap<>()));
        show(name + " detail", () -> spider.detailContent(Collections.singletonList("1")));
        show(name + " search", () -> spider.searchContent("test", false));
        show(name + " play", () -> spider.playerContent("", "1", Collections.emptyList()));
    }

    /**
     * Catches Throwable, not only Exception, so an Error in one call is printed and the remaining
     * calls still run.
     */
    private static void show(String call, Callable<String> job) {
        try {
            System.out.println(call + ": " + job.call());
        } catch (Throwable e) {
            System.out.println(call + " ended in " + e);
        }
    }
}

/*
 * Two helpers. collect builds a Detail from id, name and picture, sets its remarks and appends it
 * to the caller's list; matches uses Objects.equals, so two nulls count as equal.
 */
package com.github.ralmelia.spider.merge.net;

import com.github.ralmelia.spider.merge.bean.Detail;

import java.util.ArrayList;
import java.util.Objects;

public final class EpisodeCollector {
    // Adds one video to the list
    public static void collect(String id, String name, String pic, String remarks, ArrayList<Detail> list) {
        Detail detail = new Detail(id, name, pic);
        detail.setVodRemarks(remarks);
        list.add(detail);
    }

    // Equal texts, nulls included
    public static boolean matches(String a, String b) {
        return Objects.equals(a, b);
    }
}

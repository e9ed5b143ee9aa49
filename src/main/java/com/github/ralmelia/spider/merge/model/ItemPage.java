/*
 * gson target for one listing page. getData is null when the JSON has no data object; inside it,
 * list stays the initial empty list when the list key is missing.
 */
package com.github.ralmelia.spider.merge.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a share listing: {"data": {"list": [...]}}.
 */
public final class ItemPage {
    private Data data;

    public final Data getData() {
        return data;
    }

    public static final class Data {
        private List<ResultItem> list = new ArrayList<>();

        public final List<ResultItem> getList() {
            return list;
        }
    }
}

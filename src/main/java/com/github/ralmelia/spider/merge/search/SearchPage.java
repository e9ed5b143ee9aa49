/*
 * Gson target for one listing page: the items sit under data.list, and getData is null when the
 * body has no data key.
 */
package com.github.ralmelia.spider.merge.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a share listing: {"data": {"list": [...]}}.
 */
public final class SearchPage {
    private Data data;

    public final Data getData() {
        return data;
    }

    public static final class Data {
        /**
         * Stays an empty list when the body has no list key.
         */
        private List<SearchItem> list = new ArrayList<>();

        public final List<SearchItem> getList() {
            return list;
        }
    }
}

package com.android.common.lib.util.collection;

import java.util.Collection;

/**
 * Null-safe list helpers.
 */
public class ListUtil {

    /**
     * @return the number of items, 0 for null.
     */
    public static int getSize(Collection<?> list) {
        return null == list ? 0 : list.size();
    }
}

/*
 * Null-tolerant emptiness check for any collection: null counts as empty.
 */
package com.nearme.common.util;

import java.util.Collection;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}

/*
 * Null-tolerant checks on collections: a null collection counts as empty and has size zero, so
 * callers need no separate null test.
 */
package com.heytap.statistics.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}

/*
 * Creates empty mutable maps; the linked variant keeps insertion order when iterated, while the
 * plain HashMap does not.
 */
package com.platform.usercenter.common.lib.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Map factories.
 */
public class Maps {
    protected Maps() {
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
        return new LinkedHashMap<>();
    }
}

/*
 * Creates an empty, mutable HashSet with the element type inferred from the call site.
 */
package com.platform.usercenter.common.lib.utils;

import java.util.HashSet;

/**
 * Set factories.
 */
public class Sets {
    private Sets() {
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }
}

/*
 * Creates an empty, mutable ArrayList with the element type inferred from the call site.
 */
package com.platform.usercenter.common.lib.utils;

import java.util.ArrayList;

/**
 * List factories.
 */
public class Lists {
    protected Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}

package com.platform.usercenter.common.lib.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List factories.
 */
public class Lists {
    protected Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>();
        if (elements != null) {
            Collections.addAll(list, elements);
        }
        return list;
    }
}

package com.nearme.wallet.entrance.utils;

public final class EntranceStringUtils {
    private EntranceStringUtils() {
    }

    /** True for null or an empty string. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

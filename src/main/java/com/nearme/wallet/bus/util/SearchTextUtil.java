package com.nearme.wallet.bus.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Tells what kind of text the user typed into a search box: pinyin letters, Chinese characters or
 * digits.
 */
public final class SearchTextUtil {
    private static final Pattern LETTERS = Pattern.compile("[a-zA-Z]+");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");

    private SearchTextUtil() {
    }

    public static boolean isLetter(String text) {
        return !TextUtils.isEmpty(text) && LETTERS.matcher(text).matches();
    }

    /**
     * Pinyin as typed: letters only, spaces between syllables allowed.
     */
    public static boolean isPinyin(String text) {
        return !TextUtils.isEmpty(text) && isLetter(text.replace(" ", ""));
    }

    public static boolean containsChinese(String text) {
        return !TextUtils.isEmpty(text) && CHINESE.matcher(text).find();
    }

    public static boolean containsDigit(String text) {
        return !TextUtils.isEmpty(text) && DIGIT.matcher(text).find();
    }
}

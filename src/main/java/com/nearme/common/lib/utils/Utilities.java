/*
 * Shared helpers for empty checks, JSON through one Gson instance, lenient number parsing of card
 * fields, device ids cached in preferences, and hiding the soft keyboard. The parsers return 0
 * instead of throwing on empty or malformed input, so callers cannot tell a zero amount from a bad
 * field.
 */
package com.nearme.common.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;

import java.util.Collection;

/**
 * Common helpers: empty checks, JSON, card amounts, cached device ids and the soft keyboard.
 */
public final class Utilities {
    /**
     * One Gson instance serves every call; Gson can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private Utilities() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Treats null and "" alike.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Null or unparsable text gives 0, so "abc" returns 0.0 and "12.5" returns 12.5.
     */
    public static double getDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * An amount in fen read from card data: a 12-digit field is BCD (numeric), any other field is
     * a hexadecimal binary value.
     */
    public static int getAmountFen(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        try {
            // A 12-character field is read as decimal digits, so "000000001000" gives 1000 fen.
            if (data.length() == 12) {
                return (int) Long.parseLong(data, 10);
            }
            // Any other length is read as hex, so "000003E8" also gives 1000 fen; non-hex text
            // gives 0.
            return (int) Long.parseLong(data, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A Shenzhen Tong balance: a 4-byte hexadecimal value whose top bit marks the stored-value
     * offset, which is taken off.
     */
    public static int getSZTBalance(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        try {
            long value = Long.parseLong(data, 16);
            // Values with the top bit set have it removed: "80000064" gives 0x64, which is 100
            // fen. "00000064" also gives 100 because it has no top bit to remove.
            if (value >= 0x80000000L) {
                value -= 0x80000000L;
            }
            return (int) value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getOuidFromCache() {
        // Returns "" when nothing has been stored under the key.
        return SPreferenceCommonHelper.getString(AppUtil.getAppContext(), SPreferenceCommonHelper.KEY_OUID, "");
    }

    public static String getGuidFromCache() {
        return SPreferenceCommonHelper.getString(AppUtil.getAppContext(), SPreferenceCommonHelper.KEY_GUID, "");
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view's window token is used so the keyboard can still be
        // hidden.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}

package com.nearme.wallet.utils;

import android.content.Context;

import com.nearme.common.util.AppUtil;
import com.nearme.utils.ToastUtil;

/**
 * The toast utility class.<br>
 * A common method used to encapsulate the Toast
 *
 */
public final class ToastUtils {

    public static void showToast(Context context, int msg) {
        // Resolves the string with the caller's context, but the toast itself always uses the
        // application context.
        showToast(context.getString(msg));
    }

    public static void showToast(String text) {
        // Uses the application context so the toast can be shown without an Activity reference.
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(text);
    }

}

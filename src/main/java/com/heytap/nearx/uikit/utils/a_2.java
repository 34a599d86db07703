package com.heytap.nearx.uikit.utils;

import android.content.Context;

/** NearDarkModeUtil under its short name; a is the instance, a(context) tells night mode. */
public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    public static boolean a(Context context) {
        return NearDarkModeUtil.isNightMode(context);
    }
}

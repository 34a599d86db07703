package com.heytap.nearx.uikit;

/** ThemeManager's theme checks under their short names. */
public final class a_2 {
    private a_2() {
    }

    public static boolean a() {
        return ThemeManager.isThemeTypeOne();
    }

    public static boolean b() {
        return ThemeManager.isThemeTypeTwo();
    }
}

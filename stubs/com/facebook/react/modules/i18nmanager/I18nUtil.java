/* Stand-in for React Native (I18nUtil): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.i18nmanager;

import android.content.Context;
import android.content.SharedPreferences;

/** Right-to-left layout settings of React Native pages. */
public final class I18nUtil {
    private static final String PREFS = "com.facebook.react.modules.i18nmanager.I18nUtil";

    private I18nUtil() {
    }

    /** The settings are static here. */
    public static void getInstance() {
    }

    /** allowRTL(context, false): the pages keep left-to-right layout. */
    public static void allowRTL(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("RCTI18nUtil_allowRTL", false).apply();
    }
}

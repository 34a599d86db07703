/* Stand-in for React Native (I18nUtil (scrambled name a_2)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.i18nmanager;

import android.content.Context;
import android.content.SharedPreferences;

/** Right-to-left layout settings of React Native pages. */
public final class a_2 {
    private static final String PREFS = "com.facebook.react.modules.i18nmanager.I18nUtil";

    private a_2() {
    }

    /** getInstance (the settings are static here) */
    public static void a() {
    }

    /** allowRTL(context, false): the pages keep left-to-right layout. */
    public static void b(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("RCTI18nUtil_allowRTL", false).apply();
    }
}

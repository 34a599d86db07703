/*
 * Wraps the private "upgrade_info" SharedPreferences with int helpers, caching the instance in a
 * static field on first use; missing ints read as 0 and writes commit synchronously.
 */
package com.nearme.wallet.update;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpgradePrefs {
    private static SharedPreferences prefs;

    static SharedPreferences getPrefs(Context context) {
        // Until a non-null context has been supplied this returns null, which the helpers below do
        // not test.
        if (prefs == null && context != null) {
            Context appCtx = context.getApplicationContext();
            if (appCtx != null) {
                prefs = appCtx.getSharedPreferences("upgrade_info", Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }
}

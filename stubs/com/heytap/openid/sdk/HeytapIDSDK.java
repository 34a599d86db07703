// Stand-in for the system open-ID SDK (com.heytap.openid.sdk), which asks the device's ID service for
// the device's open identifiers. Here each identifier is made once per installation and kept in the
// app's preferences.
package com.heytap.openid.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class HeytapIDSDK {
    private static final String PREFS = "standin_openid";

    private HeytapIDSDK() {
    }

    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return true;
    }

    public static String getGUID(Context context) {
        return id(context, "guid");
    }

    public static String getOUID(Context context) {
        return id(context, "ouid");
    }

    public static String getDUID(Context context) {
        return id(context, "duid");
    }

    private static synchronized String id(Context context, String name) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }
}

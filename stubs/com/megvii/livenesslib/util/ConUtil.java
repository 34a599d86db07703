// Stand-in for the Megvii liveness SDK's helpers (vendor library no registry serves).
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ConUtil {

    /** A device id for licence requests: made once and kept in the app's preferences. */
    public static String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("megvii_uuid", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}

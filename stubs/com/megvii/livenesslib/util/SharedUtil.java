// Stand-in for the Megvii liveness SDK's preference store (vendor library no registry serves).
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    private final SharedPreferences prefs;

    public SharedUtil(Context context) {
        prefs = context.getSharedPreferences("megvii_liveness", Context.MODE_PRIVATE);
    }
}

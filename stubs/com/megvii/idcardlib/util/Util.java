// Stand-in for the Megvii ID card SDK's helpers (vendor library no registry serves).
package com.megvii.idcardlib.util;

import android.content.Context;
import android.widget.Toast;

import com.megvii.livenesslib.util.ConUtil;

public class Util {

    /** A device id for licence requests, shared with the liveness SDK's. */
    public static String getUUIDString(Context context) {
        return ConUtil.getUUIDString(context);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

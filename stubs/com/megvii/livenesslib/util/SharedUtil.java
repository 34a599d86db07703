// Stand-in for the Megvii liveness SDK's preference store (vendor library no registry serves).
package com.megvii.livenesslib.util;

import android.content.Context;

public class SharedUtil {
    /** The SDK keeps nothing here: no liveness licence or result is ever stored. */
    public SharedUtil(Context context) {
    }
}

/*
 * Shows a short toast, skipping it when context or text is null; call it from a looper thread such
 * as the main one.
 */
package com.heytap.msp.sdk.base.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The MSP SDK's short messages.
 */
public class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Returns the client id stored through UCSPHelper. When none is stored, or the stored value equals
 * DENIED, it creates a random 32-hex-character UUID and stores it. A null context returns DENIED
 * and stores nothing.
 */
package com.platform.usercenter.tools;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.support.sp.UCSPHelper;

import java.util.UUID;

/**
 * The client id the credit requests identify the device by: made once, then kept.
 */
public class ClientIdUtils {
    private static final String DENIED = "pms_denied";

    private ClientIdUtils() {
    }

    /**
     * Synchronized, so two first calls cannot each create and store a different id.
     */
    public static synchronized String getClientId(Context context) {
        if (context == null) {
            return DENIED;
        }
        String id = UCSPHelper.getClientId(context);
        if (TextUtils.isEmpty(id) || DENIED.equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            UCSPHelper.setClientId(context, id);
        }
        return id;
    }
}

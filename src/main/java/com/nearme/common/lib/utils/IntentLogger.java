/*
 * Formats an intent for log output as Intent{action=..., data=..., component=..., flags=0x...,
 * extras={k=v, ...}}. dump writes that line through LogUtil.d.
 */
package com.nearme.common.lib.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Renders an intent (action, data, component, flags, extras) as one line for logs and stats.
 */
public final class IntentLogger {

    private IntentLogger() {
    }

    public static String getIntentString(Intent intent) {
        // A null intent gives the text "null" instead of throwing.
        if (intent == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("Intent{");
        sb.append("action=").append(intent.getAction());
        sb.append(", data=").append(intent.getDataString());
        // The short form writes the class name relative to the package when it can.
        sb.append(", component=").append(intent.getComponent() == null ? null : intent.getComponent().flattenToShortString());
        // Flags are written in hex, so FLAG_ACTIVITY_NEW_TASK alone shows as 0x10000000.
        sb.append(", flags=0x").append(Integer.toHexString(intent.getFlags()));
        Bundle extras = intent.getExtras();
        // The extras section appears only when the intent has a bundle.
        if (extras != null) {
            sb.append(", extras={");
            boolean first = true;
            for (String key : extras.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                // Values are written with their toString, so an array value shows as its type and
                // hash rather than its elements.
                sb.append(key).append('=').append(extras.get(key));
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    public static void dump(String tag, Intent intent) {
        LogUtil.d(tag, getIntentString(intent));
    }
}

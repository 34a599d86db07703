package com.platform.usercenter.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;

import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.lang.reflect.Method;

/**
 * The subscription ids of a SIM slot. SubscriptionManager.getSubId(int) is hidden; it returns
 * int[] from Android 5.1 and long[] on 5.0, so it is called by reflection.
 */
public final class SubscriptionManagerUtils {

    private SubscriptionManagerUtils() {
    }

    /** Android 5.1 and later: the int ids of the slot, or null. */
    public static int[] getSubIdAfter21(Context context, int slotIndex) {
        Object ids = invokeGetSubId(slotIndex);
        return ids instanceof int[] ? (int[]) ids : null;
    }

    /** Android 5.0: the long ids of the slot, or null. */
    public static long[] getSubId21(Context context, int slotIndex) {
        Object ids = invokeGetSubId(slotIndex);
        return ids instanceof long[] ? (long[]) ids : null;
    }

    private static Object invokeGetSubId(int slotIndex) {
        try {
            Method method = SubscriptionManager.class.getDeclaredMethod("getSubId", int.class);
            method.setAccessible(true);
            return method.invoke(null, slotIndex);
        } catch (Exception e) {
            UCLogUtil.e("getSubId failed: " + e);
            return null;
        }
    }
}

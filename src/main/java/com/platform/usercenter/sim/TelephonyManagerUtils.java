/*
 * Builds a TelEntity for one SIM slot on Lollipop and later. getSubId first resolves the
 * subscription id, as int from 5.1 onward or long on 5.0; getTelEntity then uses it to read ICCID,
 * IMSI and line number from TelephonyManager, mostly by reflection. Both subId and subIdType must
 * be set before the reflective calls, since lookup uses the type and invoke passes the boxed id.
 * Exceptions are logged and a partly filled entity is returned.
 */
package com.platform.usercenter.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;

import java.lang.reflect.Method;

public class TelephonyManagerUtils {

    /**
     * @param slotIndex 0,1
     */
    public static TelEntity getTelEntity(Context context, int slotIndex) {
        // Before Lollipop the result is null, not an empty entity.
        if (!Version.hasL()) {
            return null;
        }
        TelEntity telEntity = new TelEntity(slotIndex);
        try {
            getSubId(context, telEntity);

            // 1、如果取不到subid，基本上判定为无卡
            if (telEntity.subId == null) {
                // An entity holding only slotIndex is how callers see an empty slot.
                return telEntity;
            }
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // 2、获取卡iccid
            Class<?> tmCls = tm.getClass();
            // Looking up by subIdType selects the int or long overload that matches the boxed
            // subId passed to invoke.
            telEntity.iccid = (String)tmCls.getDeclaredMethod("getSimSerialNumber", telEntity.subIdType)
                .invoke(tm, telEntity.subId);

            // 3、获取IMSI
            getImsi(tm, telEntity);

            // 4、获取手机号
            getLine1Number(tm, telEntity);
        } catch (Exception e) {
            // An exception stops the remaining steps, but fields already set stay in the returned
            // entity.
            UCLogUtil.e(e);
        }
        return telEntity;
    }

    private static void getImsi(TelephonyManager tm, TelEntity telEntity) throws Exception {
        if (Version.hasN()) {
            // The cast needs subId to hold an Integer, which getSubId stores on its int path.
            telEntity.imsi = tm.createForSubscriptionId((int)telEntity.subId).getSubscriberId();
        } else {
            telEntity.imsi = (String)tm.getClass().getDeclaredMethod("getSubscriberId", telEntity.subIdType)
                .invoke(tm, telEntity.subId);
        }
    }

    private static void getLine1Number(TelephonyManager tm, TelEntity telEntity) throws Exception {
        Method m = null;
        if (Version.hasN()) {
            // Newer releases look up the getLine1Number overload taking a subscription id; older
            // ones use getLine1NumberForSubscriber.
            m = tm.getClass().getDeclaredMethod("getLine1Number", telEntity.subIdType);
        } else {
            m = tm.getClass().getDeclaredMethod("getLine1NumberForSubscriber", telEntity.subIdType);
        }
        telEntity.phoneNum = (String)m.invoke(tm, telEntity.subId);
    }

    public static void getSubId(Context context, TelEntity telEntity) {
        try {
            // Only the first id for the slot is used, and a null or empty array leaves subId null.
            if (Version.hasL_MR1()) {
                // 5.1后间接调用
                int[] subIdByType
                    = SubscriptionManagerUtils.getSubIdAfter21(context, telEntity.slotIndex);

                if (subIdByType != null && subIdByType.length > 0) {
                    telEntity.subId = subIdByType[0];
                    telEntity.subIdType = int.class;
                }
            } else {
                // for 21 only
                long[] subIdByType
                    = SubscriptionManagerUtils.getSubId21(context, telEntity.slotIndex);

                if (subIdByType != null && subIdByType.length > 0) {
                    telEntity.subId = subIdByType[0];
                    telEntity.subIdType = long.class;
                }
            }
        } catch (Exception e) {
            // On failure subId stays null, which getTelEntity treats as no card.
            UCLogUtil.e(e);
        }
    }

}

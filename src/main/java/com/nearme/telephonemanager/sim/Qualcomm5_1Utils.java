/*
 * Reads a card slot's state and IMSI and sends SMS from a chosen slot, by reflection on telephony
 * methods that take an int subscription id. getSubId maps a slot index to that id, and
 * getSubscriberId and sendTextMessage use it only when it is positive. Failures are caught and
 * turned into -1, 0, null or false, and nothing is kept between calls.
 */
package com.nearme.telephonemanager.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Constructor;

public class Qualcomm5_1Utils {
    /**
     * Looks up getSimState(int) declared on the runtime TelephonyManager class. Any failure,
     * including a null result that cannot unbox to int, gives -1.
     */
    public static int getSimState(Context context, int sim) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return (Integer) telephonyManager.getClass().getDeclaredMethod("getSimState", new Class[]{int.class}).invoke(telephonyManager, new Object[]{sim});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getSubscriberId(Context context, int sim){
        String OperatorNum = null;
        try {
            int subId = getSubId(context, sim);
            // Only a positive id from getSubId is used, since 0 means none was found. Failures log
            // just the exception message as a warning and return null.
            if (subId > 0) {
                TelephonyManager _telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                OperatorNum = (String)(_telManager.getClass().getDeclaredMethod("getSubscriberId",
                        new Class[]{int.class}).invoke(_telManager, new Object[]{subId}));
                LogUtil.e("test", "imsi:" + (OperatorNum != null ? "present" : "null"));
            }
        } catch (Exception localNoSuchMethodException) {
            LogUtil.w(localNoSuchMethodException.getMessage());
        }
        return  OperatorNum;
    }

    /**
     * SubscriptionManager is created through its first declared constructor, passed the context,
     * and its getSubId(int) returns an int[] of ids for the slot, of which the first is kept. For
     * example, {2} gives 2; null, empty or any failure gives 0.
     */
    public static int getSubId(Context context, int sim){
        int subId = 0;
        try {
            Class<?> mSubManager = Class.forName("android.telephony.SubscriptionManager");
            Constructor<?> constructor = mSubManager.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object subManager = constructor.newInstance(context);
            int[] subIds = (int[])subManager.getClass().getDeclaredMethod("getSubId", new Class[]{int.class}).invoke(subManager, new Object[]{sim});
            if (subIds != null && subIds.length > 0) {
                LogUtil.e("test", "subId =" + subIds[0]);
                subId = subIds[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return subId;
    }


    /**
     * Creates an SmsManager through its first declared constructor with the id, then asks that
     * instance for getSmsManagerForSubscriber(int); any failure yields null.
     */
    private static SmsManager getSmsManagerForSubscriber(Context context, int sub_id) {
        SmsManager smsManager = null;
        try {
            Class<?> mSubSmsManager = Class.forName("android.telephony.SmsManager");
            Constructor<?> constructor = mSubSmsManager.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object subSmsManager = constructor.newInstance(sub_id);
            smsManager = (SmsManager)subSmsManager.getClass().getDeclaredMethod("getSmsManagerForSubscriber", new Class[]{int.class}).invoke(subSmsManager, new Object[]{sub_id});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return smsManager;
    }

    /**
     * Sends only when the slot maps to a positive subscription id and an SmsManager was obtained;
     * true then means the send call returned, while results come through the PendingIntents. Any
     * exception is printed and gives false.
     */
    public static boolean sendTextMessage(Context context, String destaddr, String scaddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int slotId) {
        LogUtil.i("test", "use Qualcomm double card strategy send message---");
        boolean isSent = false;
        try {
            int subId = getSubId(context, slotId);
            if (subId > 0) {
                SmsManager smsManager = getSmsManagerForSubscriber(context, subId);

                if (smsManager != null){
                    smsManager.sendTextMessage(destaddr, scaddr, text, sentIntent, deliveryIntent);
                    isSent = true;
                }
            }
            LogUtil.i("test", "use Qualcomm double card strategy send message---complete");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return isSent;
    }
}

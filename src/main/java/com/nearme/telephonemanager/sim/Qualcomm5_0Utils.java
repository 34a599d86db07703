/*
 * Reads a card slot's state and IMSI and sends SMS from a chosen slot, by reflection on telephony
 * methods that take a subscription id as a long. getSubId turns a slot index into that id, and
 * getSubscriberId and sendTextMessage go on only when the id is positive, using a per-subscription
 * TelephonyManager call or SmsManager. Each failure is caught and mapped to -1, 0, null or false;
 * no state is kept between calls.
 */
package com.nearme.telephonemanager.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Constructor;

public class Qualcomm5_0Utils {
    /**
     * getDeclaredMethod on the runtime class finds getSimState(int) only if that exact class
     * declares it. A null return fails to unbox, and that NullPointerException, like each
     * reflective failure, is caught and gives -1.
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

    /**
     *
     * @param context
     * @param sim 0槽 1槽
     */
    public static String getSubscriberId(Context context, int sim){
        String OperatorNum = null;
        try {
            long subId = getSubId(context, sim);
            // getSubId gives 0 when no id is found, so the IMSI is looked up only for a positive
            // id; otherwise null is returned.
            if (subId > 0) {
                TelephonyManager _telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                OperatorNum = (String)(_telManager.getClass().getDeclaredMethod("getSubscriberId",
                        new Class[]{long.class}).invoke(_telManager, new Object[]{subId}));
                // Only whether an IMSI came back is logged, not its value.
                LogUtil.e("test", "imsi:" + (OperatorNum != null ? "present" : "null"));
            }
        } catch (Exception localNoSuchMethodException) {
            localNoSuchMethodException.printStackTrace();
        }
        return  OperatorNum;
    }

    /**
     * Creates a SubscriptionManager through its first declared constructor with no arguments, then
     * calls getSubId(int) for the slot and keeps the first id of the returned long[]. For example,
     * {3} gives 3; a null or empty array, or any failure such as a first constructor that needs
     * arguments, gives 0.
     */
    public static long getSubId(Context context, int sim){
        long subId = 0;
        try {
            Class<?> mSubManager = Class.forName("android.telephony.SubscriptionManager");
            Constructor<?> constructor = mSubManager.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object subManager = constructor.newInstance();
            long[] subIds = (long[])subManager.getClass().getDeclaredMethod("getSubId", new Class[]{int.class}).invoke(subManager, new Object[]{sim});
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
     * Creates an SmsManager through its first declared constructor with the id as argument, then
     * calls getSmsManagerForSubscriber(long) on that instance to get the manager for the
     * subscription. It returns null if any step fails.
     */
    private static SmsManager getSmsManagerForSubscriber(Context context, long sub_id) {
        SmsManager smsManager = null;
        try {
            Class<?> mSubSmsManager = Class.forName("android.telephony.SmsManager");
            Constructor<?> constructor = mSubSmsManager.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object subSmsManager = constructor.newInstance(sub_id);
            smsManager = (SmsManager)subSmsManager.getClass().getDeclaredMethod("getSmsManagerForSubscriber", new Class[]{long.class}).invoke(subSmsManager, new Object[]{Long.valueOf(sub_id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return smsManager;
    }

    /**
     * Returns true once sendTextMessage on the per-subscription SmsManager has returned; sent and
     * delivery results arrive only through the PendingIntents. No id, no manager or any thrown
     * exception gives false.
     */
    public static boolean sendTextMessage(Context context, String destaddr, String scaddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int slotId) {
        LogUtil.i("test", "use Qualcomm double card strategy send message---");
        boolean isSent = false;
        try {
            long subId = getSubId(context, slotId);
            // getSubId returns 0 when no subscription is found or when the lookup fails. Only a
            // positive id is used to get an SmsManager.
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

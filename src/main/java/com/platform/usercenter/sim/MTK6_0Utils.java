/*
 * Handles MTK per-slot operations on systems that address a SIM by subscription id. getSubId turns
 * a slot into the first id from a reflectively built SubscriptionManager, and getSubscriberId and
 * sendTextMessage act only when that id is positive. getSubscriberId calls the int-taking
 * getSubscriberId of the stock TelephonyManager, and sendTextMessage uses the SmsManager bound to
 * the id. Failures are logged and reported as null, 0 or false instead of being thrown.
 */
package com.platform.usercenter.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * mtk 6.0的方案有subid概念
 * 必须先获取subId之后再执行相关操作
 */
public class MTK6_0Utils {
    private MTK6_0Utils() {
    }

    /**
     * get mobile subscriberId
     *
     * @param slotId  simSlot
     * @return subscriberId ,No max length
     */
    public static String getSubscriberId(Context context, int slotId) {
        // null covers both a non-positive subId and any exception, including a missing
        // getSubscriberId(int) overload.
        String subscriberId = null;
        try {
            int subId = getSubId(context, slotId);
            if (subId > 0) {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                Method getSubscriberId =
                        tm.getClass().getDeclaredMethod("getSubscriberId", int.class); // 得到方法
                subscriberId = (String) getSubscriberId.invoke(tm, subId); // 执行方法
                UCLogUtil.e("test", "imsi:" + (subscriberId != null ? "present" : "null"));
            }
        } catch (Exception e) {
            UCLogUtil.e(e);
        }
        return subscriberId;
    }

    /**
     * Uses the same reflective lookup as DoubleSimHelper.getSubId. It creates SubscriptionManager
     * from its first declared constructor with the context, calls getSubId(slot) and takes the
     * first array element, or 0 on an empty array or any exception.
     */
    public static int getSubId(Context context, int slotId) {
        int subId = 0;
        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager"); // 得到类
            Constructor<?>[] con = clazz.getDeclaredConstructors();
            con[0].setAccessible(true);
            Object tm = con[0].newInstance(context);
            Method getSubId = tm.getClass().getDeclaredMethod("getSubId", int.class); // 得到方法
            int[] idx = (int[]) getSubId.invoke(tm, slotId); // 执行方法
            if (idx != null && idx.length > 0) {
                subId = idx[0];
                UCLogUtil.e("test", "subId =" + subId);
            }

        } catch (Exception e) {
            UCLogUtil.e(e);
        }
        return subId;
    }

    /**
     * 可根据卡槽的slotId指定卡发送短信
     *
     * @param phoneNumber    目标号码
     * @param scAddress      服务中心地址
     * @param msg            短信内容
     * @param siManager      发送结果的PendingIntent
     * @param sentIntent     送达结果的PendingIntent
     * @param slotId         手机卡的对应的卡槽号
     * @return 是否已交给SmsManager发送
     */
    public static boolean sendTextMessage(Context context, String phoneNumber, String scAddress, String msg,
                                          PendingIntent siManager, PendingIntent sentIntent, int slotId) {
        UCLogUtil.i("test", "使用MTK双卡方案发送message---");
        boolean sendMessageSuccess = false;
        try {

            int subId = getSubId(context, slotId);
            // As in getSubscriberId, 0 is the failure value of getSubId, so only positive ids
            // are used.
            if (subId > 0) {
                SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
                if (smsManager != null) {
                    // siManager is passed in SmsManager's sent-intent position and sentIntent in
                    // its delivery-intent position.
                    smsManager.sendTextMessage(phoneNumber, scAddress, msg, siManager, sentIntent);
                    // true means the message was handed to SmsManager without an exception, not
                    // that it was delivered.
                    sendMessageSuccess = true;
                }
            }
            UCLogUtil.i("test", "使用MTK双卡方案发送message---完毕");
        } catch (Exception ex) {
            UCLogUtil.e(ex);
        }
        return sendMessageSuccess;
    }

}

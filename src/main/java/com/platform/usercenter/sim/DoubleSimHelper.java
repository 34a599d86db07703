/*
 * Routes dual-SIM queries and SMS sending to a platform helper chosen by
 * SystemInfoHelper.getPlatForm (MTK or Qualcomm), and falls back to a fixed default for any other
 * platform. On newer Android versions it skips the platform split and works through subscription
 * ids. getSubId maps a slot to the first id from a reflectively built SubscriptionManager, and
 * getSubscriberId and sendMessage pass that id to the stock TelephonyManager and SmsManager. The
 * methods share no state: each call reads the platform again and rebuilds its reflective objects.
 */
package com.platform.usercenter.sim;

import com.nearme.telephonemanager.sim.MTKUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.heytap.UCHeyTapCOLORProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 双卡相关操作，按平台（MTK/高通）分别调用对应的实现。
 */
public class DoubleSimHelper {
    /** 双卡检测结果标记 */
    public static final int TWO_SIM_OK = 1;
    public static final int ONLY_SIM_0_OK = 2;
    public static final int ONLY_SIM_1_OK = 3;
    public static final int TWO_SIM_NOT_OK = 4;
    /**
     * Also the fallback result of initIsDoubleTelephone for a platform that is neither MTK nor
     * Qualcomm.
     */
    public static final int IS_SINGLE_SIM = 5;

    /**
     * 获取当前的平台
     */
    public static int getPlatForm(Context context) {
        return SystemInfoHelper.getPlatForm(context);
    }

    public static boolean isQualCommDoubleSimMobile(Context context) {
        return QualcommUtils.isQcomGeminiSupport(context) ? true : false;
    }

    public static boolean isDoubleSimAvalable(Context context) {
        int platform = SystemInfoHelper.getPlatForm(context);
        if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
            // True only when the platform check reports 1, the value of TWO_SIM_OK. Any other
            // result code, for example a single usable slot, maps to false.
            return MTKUtils.initIsDoubleTelephoneBySDK(context) == 1 ? true : false;
        } else if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) {
            return QualcommUtils.isDoubleSim(context) == 1 ? true : false;
        }
        // A platform other than MTK or Qualcomm counts as having no usable second SIM.
        return false;
    }

    /**
     * 初始化判断是否双卡
     * @param context
     * @return 双卡检测结果标记，未知平台返回 IS_SINGLE_SIM
     */
    public static int initIsDoubleTelephone(Context context) {
        int platform = SystemInfoHelper.getPlatForm(context);
        if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
            return MTKUtils.initIsDoubleTelephoneBySDK(context);
        } else if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) {
            return QualcommUtils.isDoubleSim(context);
        }
        return IS_SINGLE_SIM;
    }

    /**
     * 获取指定卡槽SIM卡的IMSI;
     * @param context 上下文
     * @param slotId 查询的SIM卡槽（可取值SIM1：0/SIM2:1）
     * @return 获取不到时默认返回 ""（Android Q及以上可能返回 null）
     */
    public static String getSubscriberId(Context context, int slotId) {
        String imsi = "";
        // From Android Q the lookup uses a subscription id instead of the platform helpers. This
        // branch returns the raw result, so it can be null when TelephonyManager returns null,
        // unlike the normalised result at the end.
        if (Version.hasQ()) {
            try {
                int subId = getSubId(context, slotId);
                // getSubId returns 0 when the lookup fails or yields an empty array, so only
                // positive ids are queried. With 0 the method returns the initial empty string.
                if (subId > 0) {
                    TelephonyManager tm =
                            (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                    imsi = tm.createForSubscriptionId(subId).getSubscriberId();
                    UCLogUtil.e("test", "imsi:" + (imsi != null ? "present" : "null"));
                }
            } catch (Throwable e) {
                // Throwable is caught, so a SecurityException or a missing method on this device
                // still returns the current imsi value instead of reaching the caller.
                UCLogUtil.e(e.toString());
            }
            return imsi;
        } else {
            int platform = SystemInfoHelper.getPlatForm(context);
            if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
                imsi = MTKUtils.getSubscriberIdBySDK(context, slotId);
            } else if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) {
                imsi = QualcommUtils.getSubscriberIdBySDK(context, slotId);
            }
        }
        // On older versions, a null or empty result from either platform helper, or an unknown
        // platform, becomes "".
        return TextUtils.isEmpty(imsi) ? "" : imsi;
    }

    /**
     * Builds SubscriptionManager through its first declared constructor with the context, calls
     * getSubId(int) for the slot and returns the first element of the int array. Returns 0 when
     * the array is null or empty or when any reflective step throws; for example, an empty array
     * for slot 1 gives 0.
     */
    public static int getSubId(Context context, int slotId) {
        int subId = 0;

        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager"); // 得到类
            Constructor<?>[] con = clazz.getDeclaredConstructors();
            // setAccessible lets newInstance call the constructor even when it is not public.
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
     * 使用指定卡槽的SIM卡发送短信
     * @param context 上下文
     * @param slotId 发送短信的SIM卡槽
     * @param destinationAddress 目标地址
     * @param scAddress 服务中心地址
     * @param text 短信内容
     * @param sentIntent 发送结果的PendingIntent
     * @param deliveryIntent 送达结果的PendingIntent
     */
    public static void sendMessage(Context context, int slotId, String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // From Android 5.1 the stock SmsManager is bound to the slot's subscription id. Earlier
        // versions pass the slot number to the platform helper instead.
        if (Version.hasL_MR1()) {
            SmsManager smsManager =
                    SmsManager.getSmsManagerForSubscriptionId(getSubId(context, slotId));
            // A null SmsManager means nothing is sent, and the caller gets no signal because the
            // method returns void.
            if (smsManager != null) {
                smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent,
                        deliveryIntent);
            }
        } else {
            // On a platform other than MTK or Qualcomm, nothing is sent.
            int platform = SystemInfoHelper.getPlatForm(context);
            if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
                MTKUtils.sendTextMessageBySDK(slotId, destinationAddress, scAddress, text,
                        sentIntent, deliveryIntent);
            } else if (platform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) {
                // The Qualcomm helper takes the context and has the slot as its last argument. The
                // MTK helper takes the slot first and no context.
                QualcommUtils.sendTextMessageBySDK(context, destinationAddress, scAddress, text,
                        sentIntent, deliveryIntent, slotId);
            }
        }
    }

    /**
     * query mobile number.
     * @param context the context
     * @param slotId simSlot
     * @return mobile number
     */
    public static String getMobileNumber(Context context, int slotId) {

        // Creates the class named by UCHeyTapCOLORProvider through its first declared constructor
        // with the context, then calls getLine1NumberGemini(slotId) on it. Each listed reflective
        // exception is logged and gives null; a null from the call itself is returned unchanged.
        try {
            Class<?> clazz =
                    Class.forName(UCHeyTapCOLORProvider.getPropertyOsTelephonyManagerXor8()); // 得到类
            Constructor<?>[] con = clazz.getDeclaredConstructors();
            con[0].setAccessible(true);
            Object tm = con[0].newInstance(context);

            String UnicomPhoneNo = null;
            Method getUnicomPhoneNo = tm.getClass().getDeclaredMethod("getLine1NumberGemini",
                    new Class[] { int.class }); // 得到方法
            UnicomPhoneNo =
                    (String) getUnicomPhoneNo.invoke(tm, new Object[] { Integer.valueOf(slotId) }); // 执行方法
            return UnicomPhoneNo;
        } catch (ClassNotFoundException e) {
            UCLogUtil.e(e);
        } catch (IllegalAccessException e) {
            UCLogUtil.e(e);
        } catch (InstantiationException e) {
            UCLogUtil.e(e);
        } catch (NoSuchMethodException e) {
            UCLogUtil.e(e);
        } catch (InvocationTargetException e) {
            UCLogUtil.e(e);
        }
        return null;
    }

}

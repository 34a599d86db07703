/*
 * Routes dual-SIM queries and SMS sending to a platform-specific helper chosen by
 * SystemInfoHelper.getPlatForm. MTK platforms go to MTKUtils and Qualcomm platforms go to
 * QualcommUtils. Any other platform is treated as single-SIM, or the request is dropped. The
 * platform is looked up again on every call, so no state is kept between calls. The int constants
 * are the status codes that initIsDoubleTelephone returns and that MTK4_4Utils and MTK6_0Utils
 * also produce.
 */
package com.nearme.telephonemanager.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

public class DoubleSimHelper {

    /**
     * 双卡有效
     */
    public final static int TWO_SIM_OK = 1;

    /**
     * 一号卡有效
     */
    public final static int ONLY_SIM_0_OK = 2;

    /**
     * 二号卡有效
     */
    public final static int ONLY_SIM_1_OK = 3;

    /**
     * 双卡无效
     */
    public final static int TWO_SIM_NOT_OK = 4;

    /**
     * 不是双卡平台
     */
    public final static int IS_SINGLE_SIM = 5;

    /**
     * 获取系统平台类型
     * @param context
     * @return
     */
    public static int getPlatForm(Context context){
        return SystemInfoHelper.getPlatForm(context);
    }

    /**
     * 是否支持高通双卡
     * @param context
     * @return
     */
    public static boolean isQualCommDoubleSimMobile(Context context) {
        return QualcommUtils.isQcomGeminiSupport(context);
    }

    /**
     * 系统是否为双卡
     * @param context
     * @return
     */
    public static boolean isDoubleSimAvalable(Context context) {
        // Only the helper for the detected platform is asked. A platform that is neither MTK nor
        // Qualcomm yields false without calling either helper.
        int sysPlatform = SystemInfoHelper.getPlatForm(context);
        // Only a status of 1 (TWO_SIM_OK) counts. For example, an MTK result of 2 (only the first
        // slot usable) makes this method return false even though one card works.
        boolean isMtkDoublePhone = (sysPlatform ==
                SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) ?
                (MTKUtils.initIsDoubleTelephoneBySDK(context) == 1) : false;
        boolean isQulcommDoublePhone = (sysPlatform ==
                SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) ?
                (QualcommUtils.isDoubleSim(context) == 1) : false;
        return (isMtkDoublePhone || isQulcommDoublePhone);
    }

    /**
     * Returns the platform helper's status code unchanged, or IS_SINGLE_SIM (5) on other
     * platforms. Unlike isDoubleSimAvalable, it keeps the difference between one usable card and
     * none.
     */
    public static int initIsDoubleTelephone(Context context) {
        // The initial 0 is always overwritten by one of the three branches below.
        int isDoubleSim = 0;
        int sysPlatform = SystemInfoHelper.getPlatForm(context);
        if (sysPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
            isDoubleSim = MTKUtils.initIsDoubleTelephoneBySDK(context);
        } else if (sysPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) {
            isDoubleSim = QualcommUtils.isDoubleSim(context);
        } else {
            isDoubleSim = IS_SINGLE_SIM;
        }
        return isDoubleSim;
    }

    /**
     * 获取双卡机指定卡槽的subscriberId
     * @param context
     * @param slotId sim卡槽号,0为sim1 1为sim2
     * @return
     */
    public static String getSubscriberId(Context context, int slotId) {
        String subscriberId = "";
        int sysPlatform = SystemInfoHelper.getPlatForm(context);
        if (sysPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
            subscriberId = MTKUtils.getSubscriberIdBySDK(context, slotId);
        } else if (sysPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) {
            subscriberId = QualcommUtils.getSubscriberIdBySDK(context, slotId);
        }
        // A null result, an empty result and an unknown platform all come back as "", so callers
        // never receive null.
        return TextUtils.isEmpty(subscriberId) ? "" : subscriberId;
    }

    /**
     * 发送信息
     */
    public static void sendMessage(Context context, int slotId, String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // On a platform that is neither MTK nor Qualcomm, nothing is sent and nothing is reported.
        // The two helpers take slotId in different argument positions, and only the Qualcomm one
        // receives the context.
        int sysPlatform = SystemInfoHelper.getPlatForm(context);
        if (sysPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
            MTKUtils.sendTextMessageBySDK(slotId, destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        } else if (sysPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM) {
            QualcommUtils.sendTextMessageBySDK(context, destinationAddress, scAddress, text, sentIntent, deliveryIntent, slotId);
        }
    }
}

/*
 * Reads per-slot SIM data through reflection on the platform TelephonyManager and
 * SubscriptionManager. getSubscriberId first converts a slot index into a subscription ID with
 * getSubId. It then calls the int-taking getSubscriberId on the system TelephonyManager.
 * initIsDoubleTelephone queries getSimState for slots 0 and 1 and maps the results to
 * DoubleSimHelper's status codes. Every exception is caught, giving null, 0 or IS_SINGLE_SIM
 * instead.
 */
package com.nearme.telephonemanager.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MTK6_0Utils {

    private MTK6_0Utils() {
    }


    public static String getSubscriberId(Context context, int simID) {
        String nextLine = null;
        int subID;
        try {
            subID = getSubId(context, simID);

            // A subscription ID of 0 or below skips the lookup and gives null. This includes the 0
            // that getSubId returns when it finds nothing.
            if (subID > 0) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // getDeclaredMethod looks only at methods declared by tm's runtime class, not
                // inherited ones.
                Method method = tm.getClass().
                        getDeclaredMethod("getSubscriberId", int.class);
                nextLine = (String) method.invoke(tm, subID);
                // Logs only whether an IMSI was found, never its value.
                LogUtil.e("test", "imsi:" + (nextLine != null ? "present" : "null"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextLine;
    }

    public static int getSubId(Context context, int nSimID) {
        int subID = 0;
        try {
            // Calls the first declared constructor with the context, made accessible in case it is
            // not public. This depends on that constructor taking a single Context.
            Constructor<?> obj = Class.forName("android.telephony.SubscriptionManager")
                    .getDeclaredConstructors()[0];
            obj.setAccessible(true);
            Object subManager = obj.newInstance(context);
            Method method = subManager.getClass().
                    getDeclaredMethod("getSubId", int.class);
            // Only the slot's first subscription ID is used. For example, {3} gives 3, while null
            // or an empty array keeps the default of 0.
            int[] subIDs = (int[]) method.invoke(subManager, nSimID);
            if (subIDs != null && subIDs.length > 0) {
                subID = subIDs[0];
                LogUtil.e("test", "subId =" + subID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subID;
    }

    /**
     * 通过反射获得双sim卡信息
     * @param context 传入应用上下文
     * @return 1表示双卡都可用, 2表示只有sim1可用,3表示只有sim2可用,4表示双卡无效,5表示反射失败
     */
    public static int initIsDoubleTelephone(Context context) {
        LogUtil.i("test", "enter check sim card status");
        Object simState0 = null;
        Object simState1 = null;
        boolean isDoubleTelephone = false;
        TelephonyManager obj = null;

        try {
            // No vendor class is needed here. The system TelephonyManager service is queried
            // directly for both slots.
            obj = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method method = obj.getClass().getDeclaredMethod("getSimState",
                    int.class);
            simState0 = method.invoke(obj, 0);
            simState1 = method.invoke(obj, 1);
            // Set only after both slots answer, so a failure on slot 1 still yields IS_SINGLE_SIM
            // even if slot 0 answered.
            isDoubleTelephone = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        //反射方法调用有结果
        if (isDoubleTelephone) {
            //两个卡都插入且可用
            if (simState0.toString().equals("5")
                    && simState1.toString().equals("5")) {
                return DoubleSimHelper.TWO_SIM_OK;
                //只有sim2可用
            } else if (!simState0.toString().equals("5")
                    && simState1.toString().equals("5")) {
                // Same "5" string mapping as in MTK4_4Utils. For example, states 1 and 5 give
                // ONLY_SIM_1_OK, and 5 and 5 give TWO_SIM_OK.
                return DoubleSimHelper.ONLY_SIM_1_OK;
                //只有sim1可用
            } else if (simState0.toString().equals("5")
                    && !simState1.toString().equals("5")) {
                return DoubleSimHelper.ONLY_SIM_0_OK;
            }
            //两个卡都无效
            return DoubleSimHelper.TWO_SIM_NOT_OK;
        }
        //反射失败
        return DoubleSimHelper.IS_SINGLE_SIM;
    }

}

/*
 * Reaches MediaTek dual-SIM features by reflection. SmsManagerEx sends SMS on a chosen slot, and
 * TelephonyManagerEx, built by getMtkTelManager, gives each slot's line number, subscriber id and
 * SIM state. The lookups log the reflective exceptions they catch and return a default (false,
 * null or -1), so callers treat those values as unknown. initIsDoubleTelephone combines the states
 * of slots 0 and 1 into one of the DoubleSimHelper result codes. When TelephonyManagerEx is absent
 * it falls back to isSimInserted, which calls hasIccCard on the stock TelephonyManager.
 */
package com.platform.usercenter.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * MTK双卡相关操作，通过反射调用MTK定制的SmsManagerEx/TelephonyManagerEx。
 */
public class MTK4_4Utils {

    private MTK4_4Utils() {
    }


    /**
     * 可根据卡槽的slotId指定卡发送短信
     *
     * @param slotId          该值在mtk 0,1
     * @return 发送调用是否成功
     */
    public static boolean sendTextMessage(int slotId, String destinationAddress, String scAddress, String text,
                                          PendingIntent sentIntent, PendingIntent deliveryIntent) {
        UCLogUtil.i("test", "使用MTK双卡方案发送message---");
        // Returns true once invoke returns without throwing. This only means the call was handed
        // over, not that the SMS went out. Any exception, including a missing SmsManagerEx class
        // on non-MTK devices, gives false.
        boolean sendSuccess = true;
        try {
            Class<?> smsManagerExClass = Class.forName("com.mediatek.telephony.SmsManagerEx"); // 得到类
            Constructor<?>[] smsMaCon = smsManagerExClass.getDeclaredConstructors();
            smsMaCon[0].setAccessible(true);
            // SmsManagerEx is built from its first declared constructor with no arguments, so that
            // constructor must take none.
            Object smmge = smsMaCon[0].newInstance();

            // 获取方法  sendTextMessage
            Class[] argsClass = new Class[]{String.class, String.class, String.class,
                    Class.forName("android.app.PendingIntent"),
                    Class.forName("android.app.PendingIntent"), int.class};
            // The parameter types must match the declared signature exactly, with the trailing int
            // selecting the slot. Otherwise getDeclaredMethod throws NoSuchMethodException and the
            // method returns false.
            Method sendTextMessage = smmge.getClass().getDeclaredMethod("sendTextMessage", argsClass);

            // The argument order mirrors argsClass. slotId is boxed to Integer here and unboxed by
            // invoke for the int parameter.
            Object[] args = new Object[]{destinationAddress, scAddress, text, sentIntent, deliveryIntent, slotId};

            UCLogUtil.i("test", "反射调用发送短信----");
            sendTextMessage.invoke(smmge, args);
            UCLogUtil.i("test", "使用MTK双卡方案发送message---完毕");
        } catch (Exception ex) {
            sendSuccess = false;
            UCLogUtil.e(ex);
            UCLogUtil.e("err", "catch exception = " + ex.getMessage());
        }
        return sendSuccess;
    }

    /**
     * Returns the Line1 Number .
     */
    public static String getLine1Number(Context context, int simId) {
        // Calls TelephonyManagerEx.getLine1Number(int) for the slot. Returns null when the class
        // or method is missing or when the call throws one of the caught checked exceptions.
        String line1Number = null;
        try {
            Object hasTelephonyManager = getMtkTelManager(context);
            //反射调用方法
            Method getLine1Number = hasTelephonyManager.getClass().getDeclaredMethod("getLine1Number",
                    new Class[]{int.class}); // 得到方法
            line1Number = (String) getLine1Number.invoke(hasTelephonyManager, simId); // 执行方法
        } catch (ClassNotFoundException e) {
            UCLogUtil.e(e);
        } catch (InstantiationException e) {
            UCLogUtil.e(e);
        } catch (IllegalAccessException e) {
            UCLogUtil.e(e);
        } catch (InvocationTargetException e) {
            UCLogUtil.e(e);
        } catch (NoSuchMethodException e) {
            UCLogUtil.e(e);
        }
        return line1Number;
    }

    /**
     * Returns the unique subscriber ID, for example, the IMSI for a GSM
     * phone, the IMSI for a CDMA phone with card.
     */
    public static String getSubscriberId(Context context, int simId) {
        // Follows the same reflective steps as getLine1Number, but calls getSubscriberId(int).
        // null means the id is unavailable or the lookup failed.
        String subscriberId = null;
        try {
            Object hasTelephonyManager = getMtkTelManager(context);
            // 反射调用方法
            Method getSubscriberId = hasTelephonyManager.getClass().getDeclaredMethod("getSubscriberId",
                    new Class[]{int.class}); // 得到方法
            subscriberId =
                    (String) getSubscriberId.invoke(hasTelephonyManager, simId); // 执行方法
        } catch (ClassNotFoundException e) {
            UCLogUtil.e(e);
        } catch (InstantiationException e) {
            UCLogUtil.e(e);
        } catch (IllegalAccessException e) {
            UCLogUtil.e(e);
        } catch (InvocationTargetException e) {
            UCLogUtil.e(e);
        } catch (NoSuchMethodException e) {
            UCLogUtil.e(e);
        }
        return subscriberId;
    }

    public static int getSimState(Context context, int simId) {
        // -1 is returned when reflection fails; otherwise the Integer from getSimState is unboxed
        // into this value.
        int simState = -1;
        try {
            Object hasTelephonyManager = getMtkTelManager(context);
            // 反射调用方法
            Method getSimState = hasTelephonyManager.getClass().getDeclaredMethod("getSimState",
                    new Class[]{int.class}); // 得到方法
            simState = (Integer) getSimState.invoke(hasTelephonyManager, simId); // 执行方法
        } catch (ClassNotFoundException e) {
            UCLogUtil.e(e);
        } catch (NoSuchMethodException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (IllegalAccessException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (IllegalArgumentException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (InvocationTargetException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (InstantiationException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
        }
        return simState;
    }


    //获取mtk定制的TelephonyManagerEx实例
    private static Object getMtkTelManager(Context context) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Object hasTelephonyManager = null;
        // Uses the second declared constructor (index 1) and passes the context, so index 1 must
        // be the constructor that takes a Context.
        Class<?> smsManagerExClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx"); // 得到类
        Constructor<?>[] smsMaCon = smsManagerExClass.getDeclaredConstructors();
        smsMaCon[1].setAccessible(true);
        hasTelephonyManager = smsMaCon[1].newInstance(context);
        return hasTelephonyManager;
    }

    /**
     * mtk探测双卡的方案
     *
     * @return 双卡检测结果标记
     */
    public static int initIsDoubleTelephone(Context context) {
        UCLogUtil.i("test", "进入检测sim卡状态");
        int isDoubleTelehone = 0;
        Object isSimInsert0 = null;
        Object isSimInsert1 = null;
        // Becomes true only after both slot states are read without an exception. Below, it
        // decides whether the states are compared or IS_SINGLE_SIM is reported.
        boolean hasIsSimInserted = false;
        try {
            Object hasTelephonyManager = getMtkTelManager(context);
            // 反射调用方法
            Method isSimInsertedMsm = hasTelephonyManager.getClass().getDeclaredMethod("getSimState",
                    new Class[]{int.class}); // 得到方法

            //0代表GeminiSIM1
            isSimInsert0 = isSimInsertedMsm.invoke(hasTelephonyManager, 0);

            //1代表GeminiSIM2
            isSimInsert1 = isSimInsertedMsm.invoke(hasTelephonyManager, 1);

            hasIsSimInserted = true;

        } catch (ClassNotFoundException e) {
            // Without TelephonyManagerEx, the result comes from hasIccCard on the stock
            // TelephonyManager, which tells only whether a card is present. For example, a card in
            // slot 0 alone gives ONLY_SIM_0_OK. Each condition queries both slots again through
            // new reflective calls.
            if (isSimInserted(context, 0) && isSimInserted(context, 1)) {
                return DoubleSimHelper.TWO_SIM_OK;
            } else if (isSimInserted(context, 0) && !isSimInserted(context, 1)) {
                return DoubleSimHelper.ONLY_SIM_0_OK;
            } else if (!isSimInserted(context, 0) && isSimInserted(context, 1)) {
                return DoubleSimHelper.ONLY_SIM_1_OK;
            } else if (!isSimInserted(context, 0) && !isSimInserted(context, 1)) {
                return DoubleSimHelper.TWO_SIM_NOT_OK;
            }
            UCLogUtil.e(e);
        } catch (InstantiationException e) {
            // The other reflective failures fall through with hasIsSimInserted still false.
            UCLogUtil.e(e);
        } catch (IllegalAccessException e) {
            UCLogUtil.e(e);
        } catch (InvocationTargetException e) {
            UCLogUtil.e(e);
        } catch (NoSuchMethodException e) {
            UCLogUtil.e(e);
        }
        // Any failure other than a missing class is reported as single SIM, the same code
        // DoubleSimHelper uses for an unknown platform.
        if (!hasIsSimInserted) {
            isDoubleTelehone = DoubleSimHelper.IS_SINGLE_SIM;//当前是一张sim卡
        } else {
            // 状态值 "5" 表示该卡槽的SIM卡可用
            if (isSimInsert0.toString().equals("5") && isSimInsert1.toString().equals("5")) {
                // The states are compared through toString against "5". For example, states 5 and
                // 5 land here, 5 and 1 reach ONLY_SIM_0_OK, and 1 and 1 reach TWO_SIM_NOT_OK.
                isDoubleTelehone = DoubleSimHelper.TWO_SIM_OK;//当前是双卡
            } else if (!isSimInsert0.toString().equals("5") && isSimInsert1.toString().equals("5")) {
                isDoubleTelehone = DoubleSimHelper.ONLY_SIM_1_OK;//当前是2号卡槽有卡
            } else if (isSimInsert0.toString().equals("5") && !isSimInsert1.toString().equals("5")) {
                isDoubleTelehone = DoubleSimHelper.ONLY_SIM_0_OK;//当前是1号卡槽有卡
            } else {
                isDoubleTelehone = DoubleSimHelper.TWO_SIM_NOT_OK;//当前双卡没有卡
            }
        }

        return isDoubleTelehone;
    }

    /**
     * Calls the public hasIccCard(int) on the stock TelephonyManager for the given slot. Any
     * exception, including a TelephonyManager without that overload, gives false.
     */
    public static boolean isSimInserted(Context paramContext, int paramInt) {
        String mIccCardMethodName = "hasIccCard";
        boolean bool = false;

        try {
            TelephonyManager tm = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
            Method getCardMethod = tm.getClass().getMethod(mIccCardMethodName, new Class[]{Integer.TYPE});
            getCardMethod.setAccessible(true);
            bool = false;
            bool = (Boolean) getCardMethod.invoke(tm, new Object[]{Integer.valueOf(paramInt)});
        } catch (Exception e) {
            UCLogUtil.e(e);
        }
        return bool;
    }
}

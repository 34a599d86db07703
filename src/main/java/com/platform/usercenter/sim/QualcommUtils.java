/*
 * Reports which SIM slots are ready, reads per-slot IMSI and SIM state, and sends an SMS through a
 * chosen SIM on Qualcomm multi-SIM devices. The *BySDK methods choose an implementation by API
 * level: exactly Lollipop goes to Qualcomm5_0Utils, newer releases go to Qualcomm5_1Utils, and
 * older releases fall back to reflection on MSimTelephonyManager or MSimSmsManager in this class.
 * isDoubleSim checks the platform feature first and only then asks slots 0 and 1 for their state
 * through getSimStateBySDK. The reflective methods log the reflection failures they catch and
 * return null, -1 or false; no state is shared between calls.
 */
package com.platform.usercenter.sim;

import com.nearme.telephonemanager.sim.Qualcomm5_0Utils;
import com.nearme.telephonemanager.sim.Qualcomm5_1Utils;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.heytap.UCHeyTapCOLORProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 单卡双待的高通平台需要
 */
class QualcommUtils {

    /**
     * 是否支持高通双卡方案
     */
    public static boolean isQcomGeminiSupport(Context mContext) {
    	// hasSystemFeature 源于配置的xml
    	return mContext.getPackageManager().hasSystemFeature(UCHeyTapCOLORProvider.getPropertyQualcommGeminiSupportXor8());
    }

    /**
     * 判断双卡平台
     * 1: 双卡两个都可用 2:只有0可用 3:只有1可用 4:两个都不可用 5:不支持高通双卡方案
     * 
     */
    public static int isDoubleSim(Context context) {
        // Without the Qualcomm dual-SIM feature neither slot is queried and the result is 5.
        if (isQcomGeminiSupport(context)) {
            boolean slot0ready = false;
            boolean slot1ready = false;
            int i = getSimStateBySDK(context, 0);
            // State 5 is TelephonyManager.SIM_STATE_READY; any other value, including -1 from a
            // failed reflective lookup, leaves the slot marked not ready.
            if (i == 5) {
                // 卡一可用
                slot0ready = true;
            }
            i = getSimStateBySDK(context, 1);
            if (i == 5) {
                slot1ready = true;
            }
            // Example: slot 0 reports 5 and slot 1 reports 1 (absent), so only slot0ready is true
            // and the result is 2.
            if (slot0ready && slot1ready) {
                // 两个都可用
                return 1;
            } else if (slot0ready) {
                // 只有卡一可用
                return 2;
            } else if (slot1ready) {
                // 只有卡二可用
                return 3;
            } else {
                // 两个都不可用
                return 4;
            }
        } else {
            return 5;
        }
    }
    
    /**
     * Dispatch by SDK_INT: 21 uses the 5.0 helper, anything above 21 uses the 5.1 helper, and only
     * releases below 21 reach the reflective getSimState here.
     */
    private static int getSimStateBySDK(Context context, int slotId) {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            return Qualcomm5_0Utils.getSimState(context, slotId);
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            return Qualcomm5_1Utils.getSimState(context, slotId);
        }
        return getSimState(context, slotId);
    }

    /**
     * Same API-level dispatch as getSimStateBySDK, applied to reading the IMSI of a slot.
     */
    public static String getSubscriberIdBySDK(Context context, int slotId) {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            return Qualcomm5_0Utils.getSubscriberId(context, slotId);
         } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
             return Qualcomm5_1Utils.getSubscriberId(context, slotId);
         }
        return getSubscriberId(context, slotId);
    }
    
    /**
     * 获取IMSI
     */
    public static String getSubscriberId(Context context, int slotId) {
        try {
            // The class is resolved by name at runtime, so on a device without it a
            // ClassNotFoundException is caught and null is returned.
            Class msimTmClass = Class.forName("android.telephony.MSimTelephonyManager");
            Constructor[] constructs = msimTmClass.getDeclaredConstructors();
            // The second declared constructor is called with the Context as its only argument; an
            // array with fewer than two constructors throws an index exception, which none of the
            // catches below handles.
            Constructor mConstruct = constructs[1];
            // setAccessible lets a non-public constructor be invoked.
            mConstruct.setAccessible(true);
            Object msimTm = mConstruct.newInstance(new Object[] {
                context});
            Method mMethod = null;
            Class[] parTypes1 = new Class[] {
                int.class};
            // getDeclaredMethod finds only methods declared on the runtime class itself, with an
            // exact int parameter, not inherited ones.
            mMethod = msimTm.getClass().getDeclaredMethod("getSubscriberId", parTypes1);
            Object[] arg1 = new Object[] {
                slotId};
            Object deviceIdObj = mMethod.invoke(msimTm, arg1);
            String deviceId = (String)deviceIdObj;
            return deviceId;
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
        // Reached only after one of the caught exceptions, so null means the IMSI could not be
        // read.
        return null;
    }

    /**
     * 获取SIM卡状态
     */
    public static int getSimState(Context context, int slotId) {
        try {
            Class msimTmClass = Class.forName("android.telephony.MSimTelephonyManager");
            Constructor[] constructs = msimTmClass.getDeclaredConstructors();
            Constructor mConstruct = constructs[1];
            mConstruct.setAccessible(true);
            Object msimTm = mConstruct.newInstance(new Object[] {
                context});
            Method mMethod = null;
            Class[] parTypes1 = new Class[] {
                int.class};
            mMethod = msimTm.getClass().getDeclaredMethod("getSimState", parTypes1);
            Object[] arg1 = new Object[] {
                slotId};
            Object simStateObj = mMethod.invoke(msimTm, arg1);
            // Unboxing a null result would throw a NullPointerException, which is not among the
            // caught exceptions.
            int simState = (Integer)simStateObj;
            return simState;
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
        // -1 never equals the ready state 5, so a failed lookup counts as an unusable slot.
        return -1;
    }
    
    
    /**
     * 按sdk版本选择调用方
     * 
     * @param destinationAddress
     *            目的地址
     * @param scAddress
     *            短信中心地址
     * @param text
     *            内容
     * @param sentIntent
     *            发送的pendingintent
     * @param deliveryIntent
     *            发送完成的pendingintent
     * @param simId
     *            卡id
     */
    public static boolean sendTextMessageBySDK(Context context, String destinationAddress,
        String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int simId) {
        // Dispatch matches the other *BySDK methods; the pre-Lollipop reflective path takes no
        // Context.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            return Qualcomm5_0Utils.sendTextMessage(context, destinationAddress, scAddress, text, sentIntent, deliveryIntent,
                    simId);
         } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
             return Qualcomm5_1Utils.sendTextMessage(context, destinationAddress, scAddress, text, sentIntent, deliveryIntent,
                     simId);
         }
        return sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent,
                simId);
    }

    /**
     * 高通平台，双卡发短信，通过反射MSimSmsManager
     * 
     * @param destinationAddress
     *            目的地址
     * @param scAddress
     *            短信中心地址
     * @param text
     *            内容
     * @param sentIntent
     *            发送的pendingintent
     * @param deliveryIntent
     *            发送完成的pendingintent
     * @param simId
     *            卡id
     * @return 是否发送成功
     */
    public static boolean sendTextMessage(String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, int simId) {
        // result becomes false only in a catch, so true means the reflective call returned without
        // throwing, not that the message was delivered; delivery is reported through sentIntent
        // and deliveryIntent.
        boolean result = true;
        UCLogUtil.i("test", "使用高通双卡方案发送message---");
        try {
            // The parameter types must match the declared signature exactly for getDeclaredMethod
            // to find it: three Strings, two PendingIntents and an int SIM id.
            Class[] parTypes = new Class[] {
                String.class, String.class, String.class,
                Class.forName("android.app.PendingIntent"),
                Class.forName("android.app.PendingIntent"), int.class};
            Class msimSmsClass = Class.forName("android.telephony.MSimSmsManager");
            Constructor[] constructs = msimSmsClass.getDeclaredConstructors();
            // The first declared constructor is invoked with no arguments.
            Constructor mConstruct = constructs[0];
            mConstruct.setAccessible(true);
            Object msimSm = mConstruct.newInstance();
            Method mMethod = msimSm.getClass().getDeclaredMethod("sendTextMessage",
                    parTypes);
            Object[] arg = new Object[] {
                destinationAddress, scAddress, text, sentIntent, deliveryIntent, simId};
            UCLogUtil.i("test", "反射调用发送短信----");
            mMethod.invoke(msimSm, arg);
            UCLogUtil.i("test", "使用Qualcomm双卡方案发送message---完毕");
        } catch (ClassNotFoundException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            result = false;
        } catch(NoSuchMethodException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            result = false;
        } catch(IllegalArgumentException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            result = false;
        } catch(IllegalAccessException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            result = false;
        } catch(InvocationTargetException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            result = false;
        } catch(Exception e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            result = false;
        }
        return result;
    }
}

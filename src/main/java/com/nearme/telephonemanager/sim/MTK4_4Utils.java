/*
 * Reaches MediaTek dual-SIM telephony classes through reflection. SmsManagerEx is used for sending
 * SMS, and TelephonyManagerEx, built by getMtkTelManager, is used for per-slot line number,
 * subscriber ID and SIM state. Each public method builds a fresh manager, looks up the target
 * method by name and exact parameter types, and invokes it with the slot index. Caught reflection
 * exceptions become a fallback value (false, null, -1 or IS_SINGLE_SIM) instead of propagating.
 * initIsDoubleTelephone maps the two slot states onto the status codes defined in DoubleSimHelper.
 */
package com.nearme.telephonemanager.sim;

import android.app.PendingIntent;
import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MTK4_4Utils {

    private MTK4_4Utils() {
    }

    /**
     * Returns true when the reflective call completes without throwing. The return value of the
     * MTK method is ignored, so true says nothing about delivery.
     */
    public static boolean sendTextMessage(int subId,String destinationAddress,String scAddress,
            String text,PendingIntent sentIntent,PendingIntent deliveryIntent){
        LogUtil.i("test", "use MTK double card strategy send message---");
        boolean isOk = true;
        try{
            // Takes the first declared constructor and makes it accessible so a non-public
            // constructor can still be called. It is invoked with no arguments, so that
            // constructor must take none, or newInstance throws and false is returned.
            Constructor<?> obj = Class.forName("com.mediatek.telephony.SmsManagerEx").
                    getDeclaredConstructors()[0];
            obj.setAccessible(true);
            Object mtkManager = obj.newInstance();

            // getDeclaredMethod needs an exact match, including the trailing primitive int for the
            // slot. It also sees only methods declared on SmsManagerEx itself. Any mismatch raises
            // NoSuchMethodException, which ends in a false result.
            Class[] parameterType = {String.class,String.class,String.class,
                    Class.forName("android.app.PendingIntent"),
                    Class.forName("android.app.PendingIntent"),
                    int.class};
            Method method = mtkManager.getClass().getDeclaredMethod
                    ("sendTextMessage",parameterType);
            // Argument order mirrors parameterType. subId is boxed here and unboxed by
            // Method.invoke to fit the int parameter.
            Object[] parameters = {destinationAddress,scAddress,text,sentIntent,deliveryIntent,subId};
            LogUtil.i("test", "invoke to send msg----");
            method.invoke(mtkManager, parameters);
        }catch (Exception ex){
            isOk = false;
            ex.printStackTrace();
            LogUtil.e("err", "catch exception = " + ex.getMessage());
            return isOk;
        }
        LogUtil.i("test", "use MTK double card strategy send message---complete");
        return isOk;
    }

    /**
     * Returns null if the manager cannot be built or any listed reflection exception occurs.
     * Otherwise it returns the reflective result cast to String.
     */
    public static String getLine1Number(Context context,int simID){
        String line1number = null;
        try {
            Object manager = getMtkTelManager(context);
            Method method = manager.getClass().
                    getDeclaredMethod("getLine1Number", int.class);
            line1number = (String)method.invoke(manager,simID);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return line1number;
    }

    /**
     * Same reflection pattern as getLine1Number. null means either a failed lookup or a null
     * answer from the MTK method.
     */
    public static String getSubscriberId(Context context,int simID){
        String subscriberId = null;
        try {
            Object manager = getMtkTelManager(context);
            Method method = manager.getClass().
                    getDeclaredMethod("getSubscriberId", int.class);
            subscriberId = (String)method.invoke(manager,simID);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    /**
     * -1 is the fallback when any caught exception occurs. ClassNotFoundException prints a stack
     * trace, while the other exceptions are only logged.
     */
    public static int getSimState(Context context,int simId){
        int simState = -1;
        try {
            Object manager = getMtkTelManager(context);
            Method method = manager.getClass().
                    getDeclaredMethod("getSimState", int.class);
            simState = (Integer)method.invoke(manager, simId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (InstantiationException e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }
        return simState;
    }

    /**
     * Uses the second declared constructor (index 1) and passes the context, so the class needs at
     * least two constructors, with the one at index 1 accepting a Context. The index relies on the
     * order in which the runtime reports constructors.
     */
    private static Object getMtkTelManager(Context context)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        Constructor<?> obj = Class.forName("com.mediatek.telephony.TelephonyManagerEx")
                .getDeclaredConstructors()[1];
        obj.setAccessible(true);
        return obj.newInstance(context);
    }

    /**
     * 通过反射获得双sim卡信息
     * @param context 传入应用上下文
     * @return 1表示双卡都可用, 2表示只有sim1可用,3表示只有sim2可用,4表示双卡无效,5表示反射失败
     */

    public static int initIsDoubleTelephone(Context context){
        LogUtil.i("test", "check sim card status");
        Object simState0 = null;
        Object simState1 = null;
        // The flag becomes true only after both getSimState calls return. As a result, the checks
        // below never run on partial results, and IS_SINGLE_SIM here means the reflective calls
        // failed.
        boolean isDoubleTelephone = false;

        try {
            Object obj = getMtkTelManager(context);
            Method method = obj.getClass().getDeclaredMethod("getSimState", int.class);
            // Slots 0 and 1 are queried with the same Method object.
            simState0 = method.invoke(obj, 0);
            simState1 = method.invoke(obj, 1);
            isDoubleTelephone = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        //反射方法调用有结果
        if (isDoubleTelephone) {
            //两个卡都插入且可用
            if (simState0.toString().equals("5")
                    && simState1.toString().equals("5")) {
                // States are compared as strings via toString() against "5", so the test does not
                // depend on the boxed type that invoke returns.
                return DoubleSimHelper.TWO_SIM_OK;
                //只有sim2可用
            } else if (!simState0.toString().equals("5")
                    && simState1.toString().equals("5")) {
                return DoubleSimHelper.ONLY_SIM_1_OK;
                //只有sim1可用
            } else if (simState0.toString().equals("5")
                    && !simState1.toString().equals("5")) {
                // Example: states 5 and 1 fail the first two tests and land here. A pair with no
                // "5", such as 1 and 1, falls past all three tests to TWO_SIM_NOT_OK.
                return DoubleSimHelper.ONLY_SIM_0_OK;
            }
            //两个卡都无效
            return DoubleSimHelper.TWO_SIM_NOT_OK;
        }
        //反射失败
        return DoubleSimHelper.IS_SINGLE_SIM;
    }
}

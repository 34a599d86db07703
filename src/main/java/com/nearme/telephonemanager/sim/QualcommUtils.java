package com.nearme.telephonemanager.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Dual-SIM helpers that reach vendor telephony classes by reflection, so the code compiles and
 * loads on devices without those classes.
 */
class QualcommUtils {
    public static boolean isQcomGeminiSupport(Context context) {
        // The feature name is stored encoded and decoded at run time before the package manager is
        // asked about it.
        String feature = ThirdBrandContant.getDecodeConstant("b3Bwby5xdWFsY29tbS5nZW1pbmkuc3VwcG9ydA==");
        if (context.getPackageManager().hasSystemFeature(feature)) {
            return true;
        }
        return false;
    }

    /**
     * Gets the isDoubleSim
     *
     * @return 5 not supported, 1 both cards ready, 2 only SIM1, 3 only SIM2, 4 none
     */
    public static int isDoubleSim(Context context) {
        // Code 5 is returned before any slot is queried, so on devices without the feature no
        // reflection runs.
        if (!isQcomGeminiSupport(context)) {
            return 5;
        }

        // Only SIM_STATE_READY counts as present; absent, locked or unknown states, and the -1
        // failure value, all count as not ready.
        boolean isSIM1PullIn = getSimStateBySDK( context,0)
                == TelephonyManager.SIM_STATE_READY;
        boolean isSIM2PullIn = getSimStateBySDK( context,1)
                == TelephonyManager.SIM_STATE_READY;

        // Both slots are checked first, so 1 wins over 2 and 3 when both cards are ready.
        if (isSIM1PullIn && isSIM2PullIn) {
            return 1;
        } else if (isSIM1PullIn) {
            return 2;
        } else if (isSIM2PullIn) {
            return 3;
        }
        return 4;
    }
    /**
     * Gets the sim state of the given slot, choosing the implementation by SDK level.
     */
    private static int getSimStateBySDK(Context context, int paramInt) {
        // SDK 21 and anything above it use separate helpers; only levels below 21 fall through to
        // the reflective MSimTelephonyManager path in this class.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            return Qualcomm5_0Utils.getSimState(context, paramInt);
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            return Qualcomm5_1Utils.getSimState(context, paramInt);
        }
        return getSimState(context, paramInt);
    }

    /**
     * Gets the subscriber id of the given slot, choosing the implementation by SDK level.
     */
    public static String getSubscriberIdBySDK(Context context, int paramInt) {
        // Same SDK split as getSimStateBySDK: exactly 21, above 21, otherwise the reflective path
        // here.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            return Qualcomm5_0Utils.getSubscriberId(context, paramInt);
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            return Qualcomm5_1Utils.getSubscriberId(context, paramInt);
        }
        return getSubscriberId(context, paramInt);
    }


    /**
     * Reads the subscriber id through MSimTelephonyManager.
     * @param paramInt the slot id
     */
    public static String getSubscriberId(Context context, int paramInt) {
			try {
				Class<?> clas = Class.forName("android.telephony.MSimTelephonyManager");
				// The constructor is picked by its index in getDeclaredConstructors, whose order
				// the JVM does not specify; the chosen one must take a single Context or
				// newInstance fails.
				Constructor<?> constructor = clas.getDeclaredConstructors()[1];
				constructor.setAccessible(true);
				Object object = constructor.newInstance(context);
				Class<?>[] params = { int.class };
				Method method = object.getClass().getDeclaredMethod(
						"getSubscriberId", params);
				Object[] args = { paramInt };
				// Any reflection failure ends in the null return below, so callers cannot tell a
				// missing class apart from a slot with no subscriber id.
				return (String) method.invoke(object, args);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (IllegalAccessException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (IllegalArgumentException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (InvocationTargetException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (InstantiationException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			}
			return null;
		}
    /**
     * Reads the sim state through MSimTelephonyManager.
     * @param paramInt the slot id
     */
    public static int getSimState(Context context,int paramInt) {
			try {
				Class<?> clas = Class.forName("android.telephony.MSimTelephonyManager");
				// Same index-based constructor choice as getSubscriberId, so it depends on the
				// same declaration order.
				Constructor<?> constructor = clas.getDeclaredConstructors()[1];
				constructor.setAccessible(true);
				Object object = constructor.newInstance(context);
				Class<?>[] params = { int.class };
				Method method = object.getClass().getDeclaredMethod(
						"getSimState", params);
				Object[] args = { paramInt };
				// The boxed result is unboxed on return; a null result would throw
				// NullPointerException, which none of the catch clauses handle.
				return (Integer) method.invoke(object, args);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (IllegalAccessException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (IllegalArgumentException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (InvocationTargetException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			} catch (InstantiationException e) {
				LogUtil.e("err", "catch exception = "+e.getMessage());
			}
			// -1 is not a TelephonyManager SIM state, so isDoubleSim treats a failed lookup as a
			// slot that is not ready.
			return -1;
		}

    /**
     * Sends a text message from the given card, choosing the implementation by SDK level.
     *
     * Example: android.telephony.MSimSmsManager.sendTextMessage()
     *
     * @param destinationAddress
     *            the address to send the message to
     * @param scAddress
     *            is the service center address or null to use the current
     *            default SMSC
     * @param text
     *            the body of the message to send
     * @param sentIntent
     *            if not NULL this <code>PendingIntent</code> is broadcast when
     *            the message is sucessfully sent, or failed
     * @param deliveryIntent
     *            if not NULL this <code>PendingIntent</code> is broadcast when
     *            the message is delivered to the recipient. The raw pdu of the
     *            status report is in the extended data ("pdu").
     * @param paramInt
     *            the slot Id to send the message
     */
    public static boolean sendTextMessageBySDK(Context context, String destinationAddress, String scAddress
            ,String text, PendingIntent sentIntent, PendingIntent deliveryIntent,int paramInt){
        // Same SDK split as the other BySDK methods; below 21 the context is not passed on because
        // MSimSmsManager is built with no arguments.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            return Qualcomm5_0Utils.sendTextMessage(context, destinationAddress, scAddress, text, sentIntent, deliveryIntent, paramInt);
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            return Qualcomm5_1Utils.sendTextMessage(context, destinationAddress, scAddress, text, sentIntent, deliveryIntent, paramInt);
        }
        return sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, paramInt);
    }
    /**
     * use the MSimSmsManager to sendTextMessage
     */

    public static boolean sendTextMessage(String destinationAddress, String scAddress,
                                          String text, PendingIntent sentIntent, PendingIntent deliveryIntent,int paramInt) {

        LogUtil.i("test", "use Qualcomm double card strategy send message---");
        boolean result = true;
        try {
            // The parameter types must match the vendor signature exactly, including the trailing
            // int slot, or getDeclaredMethod throws NoSuchMethodException.
            Class<?>[] params = { String.class, String.class, String.class,
                    Class.forName("android.app.PendingIntent"), Class.forName("android.app.PendingIntent"),
                    int.class };
            Class<?> clas = Class.forName("android.telephony.MSimSmsManager");
            Constructor<?> constructor = clas.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            Method method = object.getClass().getDeclaredMethod("sendTextMessage", params);
            Object[] args = { destinationAddress, scAddress, text, sentIntent,
                    deliveryIntent, paramInt };
            LogUtil.i("test", "invoke to send msg----");
            // A true result only means the call returned without throwing; actual delivery is
            // reported through sentIntent and deliveryIntent.
            method.invoke(object, args);
            LogUtil.i("test", "use Qualcomm double card strategy send message---complete");
        } catch (ClassNotFoundException e) {
            result = false;
            LogUtil.e("err", "catch exception = "+e.getMessage());
        } catch (NoSuchMethodException e) {
            result = false;
            LogUtil.e("err", "catch exception = "+e.getMessage());
        } catch (IllegalArgumentException e) {
            result = false;
            LogUtil.e("err", "catch exception = "+e.getMessage());
        } catch (IllegalAccessException e) {
            result = false;
            LogUtil.e("err", "catch exception = "+e.getMessage());
        } catch (InvocationTargetException e) {
            result = false;
            LogUtil.e("err", "catch exception = "+e.getMessage());
        } catch (Exception e) {
            result = false;
            LogUtil.e("err", "catch exception = "+e.getMessage());
        }
        return result;
    }

}

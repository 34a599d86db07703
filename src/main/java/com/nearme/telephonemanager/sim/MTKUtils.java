/*
 * Provides MTK dual-SIM telephony operations that the public SDK lacks: sending SMS from a chosen
 * card, and reading a card's phone number, ICCID, IMSI and state. It does this by reflection on
 * hidden "Gemini" methods, and each failure falls back to a default value. The ...BySDK methods
 * choose a path by Build.VERSION.SDK_INT, hand newer releases to sibling classes, and use the
 * local reflective method only on the oldest. Incoming SMS parsing turns the "pdus" extra of an
 * Intent into SmsMessage objects, and on any throw restarts through a path that uses only the
 * internal parsers. No state is shared; all methods are static.
 */
package com.nearme.telephonemanager.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MTKUtils {
    private MTKUtils() {}

    /**
     * 按系统版本选择 MTK 双卡发送短信的方式
     */
    public static boolean sendTextMessageBySDK(int simId, String destaddr, String scaddr, String msg,
                                         PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // KITKAT is API level 19; from there on the send goes to MTK4_4Utils, and only older
        // releases use the reflective send below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return MTK4_4Utils.sendTextMessage(simId, destaddr, scaddr, msg, sentIntent, deliveryIntent);
        } else {
            return sendTextMessage(simId, destaddr, scaddr, msg, sentIntent, deliveryIntent);
        }
    }

    /**
     * Calls the hidden static sendTextMessageGemini of GeminiSmsManager by reflection. True only
     * means the call returned without a reflective failure; it says nothing about whether the
     * message went out or arrived, which the PendingIntents report. Each listed reflection failure
     * is logged and turns the result to false.
     */
    public static boolean sendTextMessage(int simId, String destaddr, String scaddr, String msg,
                                          PendingIntent sentIntent, PendingIntent deliveryIntent) {
        LogUtil.i("test", "use MTK double card strategy send message---");

        boolean result = true;

        try {
            // getDeclaredMethod finds the method only if GeminiSmsManager itself declares it with
            // exactly these types: three Strings, an int and two PendingIntents.
            Method method = Class.forName("android.telephony.gemini.GeminiSmsManager").getDeclaredMethod(
                    "sendTextMessageGemini",
                    new Class[] {String.class, String.class, String.class, int.class, Class.forName("android.app.PendingIntent"), Class.forName("android.app.PendingIntent")});
            // The order must match that signature: the slot id goes fourth, after the text, not
            // first as in this method's parameters; simId is autoboxed for the int slot.
            Object[] args = new Object[] {destaddr, scaddr, msg, simId, sentIntent, deliveryIntent};
            LogUtil.i("test", "invoke to send msg----");
            // The receiver is null because the method is invoked as static.
            method.invoke(null, args);
            LogUtil.i("test", "use MTK double card strategy send message---complete");
        } catch (ClassNotFoundException ex) {
            result = false;
            LogUtil.e("err", "catch exception = " + ex.getMessage());
        } catch (NoSuchMethodException e) {
            result = false;
            LogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (IllegalArgumentException e) {
            result = false;
            LogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (IllegalAccessException e) {
            result = false;
            LogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (InvocationTargetException e) {
            // An exception thrown inside sendTextMessageGemini itself arrives wrapped here, so a
            // send that started and then failed still yields false.
            result = false;
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }
        return result;
    }

    /**
     *
     * @param simId 0 -表示SIM1 ,1-SIM2
     * @return 该卡的手机号码，获取不到时为空字符串
     */
    public static String getLine1Number(Context context, int simId) {
        // Lookup and call are in separate try blocks: if getLine1NumberGemini is missing,
        // localMethod stays null, the call is skipped, and the result falls back to the empty
        // string.
        String phonenum = "";
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String str = null;
        Object localMethod = null;
        try {
            // getMethod finds only public methods, inherited ones included, with a single int
            // parameter.
            Method getLine1Number = TelephonyManager.class.getMethod("getLine1NumberGemini", new Class[] {int.class});
            localMethod = getLine1Number;
        } catch (NoSuchMethodException localNoSuchMethodException) {
            LogUtil.e("err", "catch exception = " + localNoSuchMethodException.getMessage());
        }
        try {
            Object obj = localMethod == null ? null : ((Method)localMethod).invoke(tm, new Object[] {simId});
            str = obj == null ? null : obj.toString();
        } catch (IllegalArgumentException ie) {
            LogUtil.e("err", "catch exception = " + ie.getMessage());
        } catch (IllegalAccessException ight) {
            LogUtil.e("err", "catch exception = " + ight.getMessage());
        } catch (InvocationTargetException ignore) {
            LogUtil.e("err", "catch exception = " + ignore.getMessage());
        }

        // A missing method, a failed call and a null return all end here with str null, so each
        // gives "" rather than null.
        if (str == null) {
            phonenum = "";
        } else {
            phonenum = str;
        }
        LogUtil.e("", "phonenum = " + phonenum);

        return phonenum;
    }

    /*
     * 获取 sim 的 ICCID
     */
    public static String getSimSerialNumber(Context context, int simId) {

        // Unlike getLine1Number, the failure paths here give null, not an empty string, so callers
        // must check for null.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        Object obj = null;
        Method localmethod = null;

        try {
            Method getSimSerialNumber = null;
            getSimSerialNumber = TelephonyManager.class.getMethod("getSimSerialNumberGemini", new Class[] {int.class});
            localmethod = getSimSerialNumber;
        } catch (NoSuchMethodException localNoSuchMethodException) {
            LogUtil.e("err", "catch exception = " + localNoSuchMethodException.getMessage());
        }
        try {
            obj = localmethod == null ? null : localmethod.invoke(tm, new Object[] {simId});
        } catch (IllegalArgumentException ie) {
            LogUtil.e("err", "catch exception = " + ie.getMessage());
        } catch (IllegalAccessException ight) {
            LogUtil.e("err", "catch exception = " + ight.getMessage());
        } catch (InvocationTargetException ignore) {
            LogUtil.e("err", "catch exception = " + ignore.getMessage());
        }

        // The return value is the string form of whatever the hidden method returned, or null.
        return obj == null ? null : obj.toString();
    }

    /**
     * Chooses the IMSI lookup by release: API 23 (M) and up go to MTK6_0Utils, 19 to 22 to
     * MTK4_4Utils, and older releases to the reflective getSubscriberId below.
     */
    public static String getSubscriberIdBySDK(Context context, int simId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MTK6_0Utils.getSubscriberId(context, simId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return MTK4_4Utils.getSubscriberId(context, simId);
        } else {
            return getSubscriberId(context, simId);
        }
    }

    /**
     * Looks up and calls getSubscriberIdGemini(int) in one try block, so any listed reflective
     * failure leaves the result null. The cast assumes the hidden method returns a String or null.
     */
    public static String getSubscriberId(Context context, int simId) {
        String imsi_result = null;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            Method getSubscriberId = TelephonyManager.class.getMethod("getSubscriberIdGemini",
                    new Class[]{int.class});
            imsi_result = (String) getSubscriberId.invoke(tm, new Object[]{simId});
        } catch (NoSuchMethodException localNoSuchMethodException) {
            LogUtil.e("err", "catch exception = " + localNoSuchMethodException.getMessage());
        } catch (IllegalArgumentException ie) {
            LogUtil.e("err", "catch exception = " + ie.getMessage());
        } catch (IllegalAccessException ight) {
            LogUtil.e("err", "catch exception = " + ight.getMessage());
        } catch (InvocationTargetException ignore) {
            LogUtil.e("err", "catch exception = " + ignore.getMessage());
        }
        return imsi_result;
    }

    /**
     * Returns the slot state from getSimStateGemini as an int, or -1 when the method is missing,
     * the call fails or it returns null.
     */
    public static int getSimState(Context context, int simId) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String str = null;
        Object obj = null;
        Method localmethod = null;

        try{
            Method getSimStateGemini = TelephonyManager.class.getMethod("getSimStateGemini",
                    new Class[]{int.class});
            localmethod = getSimStateGemini;
        } catch (NoSuchMethodException localNoSuchMethodException) {
            LogUtil.e("err", "catch exception = " + localNoSuchMethodException.getMessage());
        }
        try {
            obj = localmethod == null ? null : localmethod.invoke(tm, new Object[]{simId});
            if (null != obj) {
                str = obj.toString();
            }
        } catch (IllegalArgumentException ie) {
            LogUtil.e("err", "catch exception = " + ie.getMessage());
        } catch (IllegalAccessException ight) {
            LogUtil.e("err", "catch exception = " + ight.getMessage());
        } catch (InvocationTargetException ignore) {
            LogUtil.e("err", "catch exception = " + ignore.getMessage());
        }
        // The value goes through its string form and Integer.valueOf, so it must print as a
        // decimal integer; for example an Integer 5 comes back as 5, and a state never read picks
        // "-1".
        return Integer.valueOf(str == null ? "-1" : obj.toString());
    }

    /**
     * 获取双卡状态信息
     * @param context
     * @return
     */
    public static int initIsDoubleTelephoneBySDK(Context context) {
        // Same release split as getSubscriberIdBySDK: M and up, then KITKAT to M, then the local
        // reflective check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MTK6_0Utils.initIsDoubleTelephone(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return MTK4_4Utils.initIsDoubleTelephone(context);
        } else {
            return initIsDoubleTelephone(context);
        }
    }


    /**
     * 获取双卡状态信息
     * 1 -> 两张卡均就绪
     * 2 -> 仅卡槽1就绪
     * 3 -> 仅卡槽2就绪
     * 4 -> 均未就绪
     * 5 -> 无法读取卡状态
     */
    public static int initIsDoubleTelephone(Context context) {
        // isStateRead turns true only after both slot queries return, so a failure on either slot
        // yields 5.
        boolean isStateRead = false; // 两个卡槽的状态是否都已读取

        LogUtil.i("test", "enter check sim card status");

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Object simState_0 = null;
        Object simState_1 = null;

        try {
            Method getSimState = TelephonyManager.class.getMethod("getSimStateGemini", new Class[]{int.class});
            // Slots are queried as 0 and then 1; the return codes treat index 0 as card slot 1 and
            // index 1 as card slot 2.
            simState_0 = getSimState.invoke(tm, new Object[]{0});
            simState_1 = getSimState.invoke(tm, new Object[]{1});
            isStateRead = true;
            LogUtil.i("test", "simState_0:" + simState_0.toString() + "simState_1" + simState_1.toString());
        } catch (SecurityException se) {
            LogUtil.e("err", "catch exception = " + se.getMessage());
        } catch (NoSuchMethodException localNoSuchMethodException) {
            LogUtil.e("err", "catch exception = " + localNoSuchMethodException.getMessage());
        } catch (IllegalArgumentException ie) {
            LogUtil.e("err", "catch exception = " + ie.getMessage());
        } catch (IllegalAccessException ight) {
            LogUtil.e("err", "catch exception = " + ight.getMessage());
        } catch (InvocationTargetException ignore) {
            LogUtil.e("err", "catch exception = " + ignore.getMessage());
        } catch (Exception e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }

        if (isStateRead) {
            // A slot counts as ready only when its state prints as "5"; any other value counts as
            // not ready. Trace: states 5 and 1 give 2 (only slot 1 ready), 1 and 5 give 3, and 1
            // and 1 give 4.
            if (simState_0.toString().equals("5") && simState_1.toString().equals("5")) {
                return 1;
            } else if (!simState_0.toString().equals("5") && simState_1.toString().equals("5")) {
                return 3;
            } else if (simState_0.toString().equals("5") && !simState_1.toString().equals("5")) {
                return 2;
            } else {
                return 4;
            }
        }
        return 5;
    }


    /**
     * Parses the PDUs of an incoming-SMS Intent, one array slot per PDU. It returns null when the
     * "pdus" extra is missing or empty; a PDU that no parser accepts leaves its slot null, so
     * callers must skip null entries.
     */
    public static SmsMessage[] getSmsMessage(Intent intent) {
        Object[] obj_pdus = (Object[])intent.getSerializableExtra("pdus");
        SmsMessage[] message = null;
        if (obj_pdus != null) {
            int length = obj_pdus.length;
            if (length > 0) {
                message = new SmsMessage[length];
                for (int i = 0; i < length; i++) {
                    try {
                        SmsMessage msg = null;
                        // The "from" extra picks the internal GSM or CDMA parser; without it the
                        // public SmsMessage.createFromPdu decides the format.
                        if("GSM".equals(intent.getStringExtra("from"))) {
                            msg = createFromPduGsm((byte[]) obj_pdus[i]);
                        } else if("CDMA".equals(intent.getStringExtra("from"))) {
                            msg = createFromPduCdma((byte[]) obj_pdus[i]);
                        } else {
                            msg = SmsMessage.createFromPdu((byte[])obj_pdus[i]);
                        }

                        if (msg == null) {
                            // 解析失败时依次按 GSM、CDMA 格式再试
                            msg = createFromPduGsm((byte[]) obj_pdus[i]);
                            if (msg == null) {
                                msg = createFromPduCdma((byte[]) obj_pdus[i]);
                            }
                        }
                        if (msg != null) {
                            message[i] = msg;
                        }

                    } catch (Exception e) {
                        // Any exception on one PDU drops everything parsed so far and reparses the
                        // whole Intent through getSmsMessageByReflect. For example, with three
                        // PDUs and a throw on the second, the first result is discarded and all
                        // three are parsed again.
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        return getSmsMessageByReflect(intent);
                    } catch (Error e) {
                        // Errors, not only exceptions, take the same fallback.
                        e.printStackTrace();
                        return getSmsMessageByReflect(intent);
                    }
                }
            }
        }
        return message;
    }

    /**
     * The fallback tries the internal GSM parser and then the CDMA one for each PDU. On the first
     * listed reflective failure it logs and leaves the loop, returning a partly filled array:
     * earlier PDUs keep their messages and the rest stay null.
     */
    private static SmsMessage[] getSmsMessageByReflect(Intent intent) {
        Object[] obj_pdus = (Object[])intent.getSerializableExtra("pdus");
        SmsMessage[] message = null;
        if (obj_pdus != null) {
            int length = obj_pdus.length;
            if (length > 0) {
                message = new SmsMessage[length];
                for (int i = 0; i < length; i++) {
                    try {
                        SmsMessage msg = createFromPduGsm((byte[]) obj_pdus[i]);
                        if (msg == null) {
                            msg = createFromPduCdma((byte[]) obj_pdus[i]);
                        }
                        if (msg != null) {
                            message[i] = msg;
                        }

                    } catch (SecurityException e) {
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        break;
                    } catch (IllegalArgumentException e) {
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        break;
                    } catch (ClassNotFoundException e) {
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        break;
                    } catch (NoSuchMethodException e) {
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        break;
                    } catch (IllegalAccessException e) {
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        break;
                    } catch (InvocationTargetException e) {
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        break;
                    } catch (InstantiationException e) {
                        LogUtil.e("err", "catch exception = " + e.getMessage());
                        break;
                    }
                }
            }
        }
        return message;
    }

    /**
     * Both wrappers differ only in the internal class name they pass to createFromPdu. They let
     * every reflective exception propagate, so each caller decides whether to retry or stop.
     */
    private static SmsMessage createFromPduGsm(byte[] pdu)
            throws SecurityException, IllegalArgumentException, ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        return createFromPdu(pdu, "com.android.internal.telephony.gsm.SmsMessage");
    }
    private static SmsMessage createFromPduCdma(byte[] pdu)
            throws SecurityException, IllegalArgumentException, ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        return createFromPdu(pdu, "com.android.internal.telephony.cdma.SmsMessage");
    }

    /**
     * Loads the internal SmsMessage class by name and calls its public createFromPdu(byte[]) on a
     * fresh instance. If that method is static, the instance is ignored, but newInstance still
     * needs an accessible no-argument constructor.
     */
    private static SmsMessage createFromPdu(byte[] pdu, String className)
            throws ClassNotFoundException, SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> cls;
        Class<?> gsmSms = Class.forName(className);
        Method createFromPdu = gsmSms.getMethod("createFromPdu", byte[].class);
        Object fdAddrMsg = createFromPdu.invoke(gsmSms.newInstance(), new Object[] { pdu });
        // A null parse result means this class could not read the PDU, and the caller goes on to
        // the next parser.
        if (fdAddrMsg != null) {
            cls = Class.forName("com.android.internal.telephony.SmsMessageBase");
            // The public SmsMessage is built through its declared constructor that takes an
            // SmsMessageBase, which wraps the internal result; setAccessible lets the call succeed
            // even if that constructor is not public.
            Constructor con = SmsMessage.class.getDeclaredConstructor(cls);
            con.setAccessible(true);
            return (SmsMessage) con.newInstance(new Object[] { fdAddrMsg });
        }
        return null;
    }
}

/*
 * Static helpers that call NfcAdapter methods by name through reflection and return their result
 * as a boolean. invokeBooleanMethod resolves the default adapter from the application context, and
 * invokeNfcAdapterMethod calls the method on it, retrying on the object from
 * com.vendor.nfc.VendorNfcAdapter.getVendorNfcAdapter() if that throws. ensureNfcState and
 * isSupportAutoOpenNfcSwitch both end in setAutoOpenNfc, which invokes a no-argument method and
 * hands its result to SPreferenceCommonHelper.
 */
package com.nearme.nfc.setting;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;

import java.lang.reflect.Method;

public final class NfcAdapterUtils {
    private static final String TAG = "NfcAdapterUtils";

    /**
     * Calls setABFListenTechMask on the NFC adapter through reflection.
     * @param context Context
     * @param mask the listen tech mask
     * @return the boolean result of the call, false on failure
     */
    public static boolean setAbfListenTechMask(Context context, int mask) {
        // The mask is boxed in an Object[] against an int.class signature so reflection matches
        // setABFListenTechMask(int); false covers both a false return and any failure.
        boolean result = invokeBooleanMethod(context, "setABFListenTechMask",
                new Class<?>[]{int.class}, new Object[]{mask});
        return result;
    }

    public static boolean invokeBooleanMethod(Context context, String methodStr,
                                              Class<?>[] argsTypesArray, Object[] argsArray) {
        if (context == null || methodStr == null) {
            LogUtil.d(TAG, "cxt or methodName is null");
            return false;
        }
        LogUtil.d(TAG, "invokeBooleanMethod " + methodStr);
        // The application context is used rather than the one passed in; with no NFC manager or
        // default adapter nothing is invoked and the result is false.
        NfcAdapter adapter = getNfcAdapter(context.getApplicationContext());
        if (adapter != null) {
            return invokeNfcAdapterMethod(adapter, methodStr, argsTypesArray, argsArray);
        }
        LogUtil.d(TAG, "nfc is null or disable");
        return false;
    }

    private static boolean invokeNfcAdapterMethod(NfcAdapter adapter, String methodStr, Class<?>[] argsTypesArray,
                                                  Object[] argsArray) {
        boolean rtn = false;
        try {
            // getMethod finds only public methods and throws NoSuchMethodException on a name or
            // parameter mismatch, which sends control to the fallback below.
            Method method = NfcAdapter.class.getMethod(methodStr, argsTypesArray);
            if (method != null) {
                Object ob = method.invoke(adapter, argsArray);
                if (ob != null) {
                    // Conversion goes through the string form, so only a value whose text is true,
                    // ignoring case, yields true; a void method returns null and leaves rtn false.
                    rtn = Boolean.parseBoolean(ob.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.w("invokeNfcAdapter error:" + e.getLocalizedMessage());
            try {
                // Fallback: loads the class by name, calls its static getVendorNfcAdapter() with a
                // null receiver, then invokes the same method and parameter types on the returned
                // object; any exception is only logged.
                String vendorNfcAdapterClassName = "com.vendor.nfc.VendorNfcAdapter";
                Class<?> clazzNfcAdapterPrj = Class.forName(vendorNfcAdapterClassName);
                Method getVendorNfcAdapter = clazzNfcAdapterPrj.getMethod("getVendorNfcAdapter");
                getVendorNfcAdapter.setAccessible(true);
                Object nfcAdapter = getVendorNfcAdapter.invoke(null);
                Method method = clazzNfcAdapterPrj.getMethod(methodStr, argsTypesArray);
                if (method != null) {
                    Object ob = method.invoke(nfcAdapter, argsArray);
                    if (ob != null) {
                        rtn = Boolean.parseBoolean(ob.toString());
                    }
                }
            } catch (Exception ex) {
                LogUtil.w("invokeVendorNfcAdapter error:" + ex.getLocalizedMessage());
            }
        }
        LogUtil.w(TAG, "invk " + methodStr + ", rtn:" + rtn);
        return rtn;
    }

    private static NfcAdapter getNfcAdapter(Context cxt) {
        NfcManager manager = (NfcManager) cxt.getSystemService(Context.NFC_SERVICE);
        if (manager == null) {
            LogUtil.d(TAG, "getadpater manger is null");
            return null;
        }
        return manager.getDefaultAdapter();
    }

    /**
     * Returns true with no reflective call when the adapter already matches enable; only a
     * mismatch, such as enable true with NFC off, reaches setAutoOpenNfc(methodStr).
     */
    public static boolean ensureNfcState(boolean enable, String methodStr) {
        NfcAdapter adapter = getNfcAdapter(AppUtil.getAppContext().getApplicationContext());
        if (adapter == null) {
            LogUtil.w(TAG, "invk " + methodStr + ", rtn1");
            return false;
        }
        if (enable && adapter.isEnabled()) {
            LogUtil.w(TAG, "invk " + methodStr + ", rtn2");
            return true;
        }
        if (!enable && !adapter.isEnabled()) {
            LogUtil.w(TAG, "invk " + methodStr + ", rtn3");
            return true;
        }
        // invoke hidden API
        return setAutoOpenNfc(methodStr);
    }

    public static boolean setAutoOpenNfc(String methodStr) {
        NfcAdapter adapter = getNfcAdapter(AppUtil.getAppContext().getApplicationContext());
        if (adapter == null) {
            LogUtil.w(TAG, "invk " + methodStr + ", rtn1");
            return false;
        }
        // Null parameter types and arguments select the no-argument form of methodStr; the adapter
        // fetched above only gates the call, since invokeBooleanMethod looks it up again.
        boolean rtn = invokeBooleanMethod(AppUtil.getAppContext(), methodStr, null, null);
        // A false result is recorded too, and that recorded value is what
        // isSupportAutoOpenNfcSwitch reads first.
        SPreferenceCommonHelper.setSupportAutoOpenNFCServiceSwitch(rtn);
        LogUtil.w(TAG, "invk " + methodStr + ", rtn:" + rtn);
        return rtn;
    }

    public static boolean isSupportAutoOpenNfcSwitch() {
        LogUtil.w(TAG, "isSupportAutoOpenNfcSwitch ");
        if (SPreferenceCommonHelper.isSupportAutoOpenNFCServiceSwitch()) {
            return true;
        }
        NfcAdapter adapter = getNfcAdapter(AppUtil.getAppContext().getApplicationContext());
        if (adapter == null) {
            return false;
        }
        // Chooses enable when the adapter reports on and disable when off, and returns whatever
        // setAutoOpenNfc reports for that call.
        return adapter.isEnabled() ? setAutoOpenNfc("enable") : setAutoOpenNfc("disable");
    }
}

/*
 * Wraps the platform FingerprintManager to check fingerprint support and enrolment, run
 * authentication, read enrolled-finger details by reflection, and supply the on-screen icon
 * position and size. getInstance must run first, because it is the only place the static manager
 * and feature flag are set; until then the static checks return false. Both start methods share
 * authState and cancellationSignal with cancelAuthentication, and the callbacks read authState to
 * drop results that arrive after a cancel. Icon values come from a system property, with a
 * fallback to a model-keyed map that is filled lazily from a built-in JSON string and then from a
 * stored preference string.
 */
package com.nearme.wallet.keyguard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Version;
import com.nearme.common.util.BrandUtils;
import com.platform.usercenter.common.lib.utils.SystemPropertyUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 指纹检测工具
 */

public final class FingerprintHelper {
    /**
     * Feature name tested by isOpticalBrand, computed once at class load by
     * ThirdBrandContant.getDecodeConstant.
     */
    private static final String featureKey = ThirdBrandContant.getDecodeConstant("b3Bwby5oYXJkd2FyZS5maW5nZXJwcmludC5vcHRpY2FsLnN1cHBvcnQ=");

    /**
     * Set by the first getInstance call; every later call returns this same object.
     */
    private static FingerprintHelper instance;
    /**
     * Stays null below API 23, because getInstance assigns it only on M and above; it is static so
     * the static checks can use it without an instance.
     */
    private static FingerprintManager fingerprintManager;
    /**
     * False until getInstance runs, which makes isAvailable and isEnrolled short-circuit to false
     * before the manager is touched.
     */
    private static boolean hasFingerprintFeature;

    /**
     * Guards ensureParamsLoaded so the two JSON sources are parsed at most once per helper
     * instance.
     */
    private boolean paramsLoaded = false;

    /**
     * Callback for the listener-based flow; it is replaced on each startAuthentication and cleared
     * by cancelAuthentication.
     */
    private FingerprintAuthCallback authCallback;

    /**
     * Maps a model string to a "location#diameter" string; a later parse overwrites an earlier
     * entry for the same model.
     */
    private static Map<String, String> iconConfigs = new HashMap<>();

    /**
     * Signal passed to authenticate; cancelAuthentication cancels it and sets it to null, so the
     * next start has to create a fresh one.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Authentication has been started.
     */
    private static final int FINGERPRINT_STATE_STARTED = 1;

    /**
     * The Operation has been canceled.
     */
    private static final int FINGERPRINT_STATE_CANCELLED = 3;

    //fingerprint manager state
    private int authState = -1;


    /**
     * Creates a first signal so that startAuthenticationWithCallback has one to reuse on its first
     * call.
     */
    public FingerprintHelper() {
        cancellationSignal = new CancellationSignal();
    }

    /**
     * Only the first call's context is used; later calls ignore the argument and return the
     * existing instance.
     */
    public static FingerprintHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FingerprintHelper();
            context = context.getApplicationContext();
            // FingerprintManager exists only from API 23, so below that the manager field is left
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                //fingerprint manager
                fingerprintManager = (FingerprintManager) context
                    .getSystemService(Context.FINGERPRINT_SERVICE);
            }
            // The feature flag is read whatever the SDK level is.
            hasFingerprintFeature = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        }
        return instance;
    }

    /**
     * @return whether fingerprint hardware is present and detected
     */
    public static boolean isAvailable() {
        // Evaluation order matters: the SDK check and the feature flag are tested before the
        // manager, so the manager is dereferenced only after both are true.
        return Version.hasM() && hasFingerprintFeature && fingerprintManager.isHardwareDetected();
    }

    /**
     * indicates whether the user has fingerprints enrolled
     *
     * @return true if the user has enrolled fingerprint
     */
    public static boolean isEnrolled() {
        // Needs both enrolled fingers and detected hardware; both start methods use this as their
        // gate.
        return Version.hasM() && hasFingerprintFeature
               && fingerprintManager.hasEnrolledFingerprints()
               && fingerprintManager.isHardwareDetected();
    }

    /**
     * @return whether any fingerprint is enrolled
     */
    public static boolean hasEnrolledFingerprints() {
        // Unlike isEnrolled, this tests the manager for null instead of the feature flag, so it
        // returns false when called before getInstance or below M.
        return Version.hasM() && fingerprintManager != null
               && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * is a device with a fingerprint screen
     */
    public static boolean isOpticalBrand(Context context) {
        // Returns true without any feature lookup when isOOBrand is false and isOP is true;
        // otherwise the answer is whether the package manager reports the featureKey feature.
        if (!BrandUtils.isOOBrand() && BrandUtils.isOP(context)) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature(featureKey);
    }

    /**
     * Start fingerprint authentication
     *
     * @param listener Listener for fingerprint authentication results
     */
    public final void startAuthentication(FingerprintResultListener listener) {
        // When nothing is enrolled the call returns silently and the listener never gets a
        // callback.
        if (!isEnrolled()) {
            return;
        }
        authState = FINGERPRINT_STATE_STARTED;
        // A new signal is created on every call, so a signal cancelled earlier is never reused.
        cancellationSignal = new CancellationSignal();
        if (authCallback != null) {
            // Detaching the previous callback's listener keeps a late result from an earlier
            // request from reaching the old listener.
            authCallback.listener = null;
        }
        authCallback = new FingerprintAuthCallback(listener);
        LogUtil.w("request fingerprint auth");
        // Uses no crypto object, flags 0 and no handler; results arrive in the
        // FingerprintAuthCallback created above.
        fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
    }

    /**
     * Start BIOMETRIC authentication
     *
     * @param authCallback Authentication callback
     */
    public final void startAuthenticationWithCallback(final KeyGuardAuthCallback authCallback) {
        // Same gate as startAuthentication: when nothing is enrolled, the given callback is never
        // invoked.
        if (!isEnrolled()) {
            return;
        }
        authState = FINGERPRINT_STATE_STARTED;
        // Anonymous callback that captures the caller's KeyGuardAuthCallback; every event is
        // ignored once authState is no longer STARTED, for example after cancelAuthentication.
        FingerprintManager.AuthenticationCallback fingerprintAuthCallback = new FingerprintManager.AuthenticationCallback() {

            @Override
            public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                if (authState != FINGERPRINT_STATE_STARTED) {
                    return;
                }
            }

            @Override
            public final void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                if (authState != FINGERPRINT_STATE_STARTED) {
                    return;
                }
                LogUtil.e("onAuthenticationError");
                if (authCallback != null) {
                    // Errors pass the platform error code and message through unchanged.
                    authCallback.onResult(new KeyGuardAuthCallback.KeyGuardAuthResult(false, errorCode, errString));
                }
            }

            @Override
            public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (authState != FINGERPRINT_STATE_STARTED) {
                    return;
                }
                LogUtil.e("onAuthenticationSucceeded");
                if (authCallback != null) {
                    authCallback.onResult(new KeyGuardAuthCallback.KeyGuardAuthResult(true));
                }
            }

            @Override
            public final void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                if (authState != FINGERPRINT_STATE_STARTED) {
                    return;
                }
                LogUtil.e("onAuthenticationFailed");
                if (authCallback != null) {
                    // A rejected finger is reported as success false, with error left at 0 and msg
                    // at null.
                    authCallback.onResult(new KeyGuardAuthCallback.KeyGuardAuthResult(false));
                }
            }
        };

        // The current signal is reused while it is still usable; a new one is made only after
        // cancelAuthentication has nulled or cancelled it.
        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintManager.authenticate(null, cancellationSignal, 0, fingerprintAuthCallback, null);
    }

    /**
     * Cancel fingerprint authentication
     */
    public final void cancelAuthentication() {
        // The state is set first so that the anonymous callbacks and
        // FingerprintAuthCallback.onAuthenticationFailed drop any events that are still queued.
        authState = FINGERPRINT_STATE_CANCELLED;
        if (null != cancellationSignal) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        if (authCallback != null) {
            // Clearing the listener silences the inner callback's error and success paths, which
            // do not check authState.
            authCallback.listener = null;
            authCallback = null;
        }
    }

    /**
     * Non-static inner class, so it can read the helper's authState.
     */
    final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

        /**
         * Mutable and package-visible, so the helper can detach it when the request is replaced or
         * cancelled.
         */
        FingerprintResultListener listener;

        public FingerprintAuthCallback(FingerprintResultListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);

            LogUtil.d("onAuthenticationError() called with: " + "errorCode = [" + errorCode + "], errString = [" + errString + "]");

            // Only the two error codes tested below reach the listener; every other error code is
            // only logged.
            if (listener != null) {
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.onLockout();
                } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    listener.onError(errString.toString());
                }
            }

        }

        @Override
        public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            LogUtil.d("onAuthenticationSucceeded() called with: " + "result = [" + result + "]");
            if (listener != null) {
                listener.onSuccess();
            }
        }

        /**
         * Help messages are logged only and never forwarded.
         */
        @Override
        public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            LogUtil.d("onAuthenticationHelp() called with: " + "helpCode = [" + helpMsgId + "], helpString = [" + helpString + "]");
        }

        @Override
        public final void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            LogUtil.d("onAuthenticationFailed() called");
            // This is the only method in this class gated by authState.
            if (authState != FINGERPRINT_STATE_STARTED) {
                return;
            }
            LogUtil.e("onAuthenticationError");
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * 获取当前指纹的authenticatorId
     * @return authenticatorId
     */
    public static long getAuthenticatorId() {
        // Stays -1 when the hidden method is missing, when the invoke fails, or when the manager
        // is null, because invoking an instance method on null throws and that exception is caught
        // here.
        long authenticatorId = -1L;
        try {
            Method getAuthenticatorIdMethod = FingerprintManager.class.getDeclaredMethod("getAuthenticatorId");
            authenticatorId = (Long) getAuthenticatorIdMethod.invoke(fingerprintManager);
        } catch (Exception e) {
            LogUtil.w("FlingerPrintHelper", e.getMessage());
        }

        return authenticatorId;
    }

    /**
     * 获取当前所有已录入的指纹信息
     * @return the List of FingerprintInfo
     */
    public static List<FingerprintInfo> getEnrolledFingerprints() {
        // Returns an empty list rather than null on failure; if the loop fails partway, the
        // entries already added are kept.
        List<FingerprintInfo> list = new ArrayList<>();
        try {
            Method getEnrolledFingerprintsMethod = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            Object enrolledFingerprints = getEnrolledFingerprintsMethod.invoke(fingerprintManager);
            Class<?> fingerprintClass;
            String name;
            int fingerId;
            int groupId;
            long deviceId;
            if (enrolledFingerprints != null) {
                // Each getter is checked with hasDeclaredMethod before it is called, so a missing
                // getter gives a default ("", -1 or -1L) instead of aborting the whole list.
                fingerprintClass = Class.forName("android.hardware.fingerprint.Fingerprint");
                for (int i = 0; i < ((List<?>) enrolledFingerprints).size(); i++) {
                    Object object = ((List<?>) enrolledFingerprints).get(i);
                    //name
                    name = hasDeclaredMethod(fingerprintClass, "getName") ?
                           (String) fingerprintClass.getDeclaredMethod("getName")
                               .invoke(object) : "";
                    //finger id
                    fingerId = hasDeclaredMethod(fingerprintClass, "getFingerId") ?
                               (int) fingerprintClass.getDeclaredMethod("getFingerId")
                                   .invoke(object) : -1;
                    //group id
                    groupId = hasDeclaredMethod(fingerprintClass, "getGroupId") ?
                               (int) fingerprintClass.getDeclaredMethod("getGroupId")
                                   .invoke(object) : -1;
                    //device id
                    deviceId = hasDeclaredMethod(fingerprintClass, "getDeviceId") ?
                               (long) fingerprintClass.getDeclaredMethod("getDeviceId")
                                   .invoke(object) : -1L;
                    FingerprintInfo info = new FingerprintInfo(name, fingerId, groupId, deviceId);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.w("FlingerPrintHelper", e.getMessage());
        }
        return list;
    }

    /**
     * Matches by name only, whatever the parameter list, by scanning all declared methods on every
     * call.
     */
    private static boolean hasDeclaredMethod(final Class<?> clazz, final String methodName) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(methodName)){
                return true;
            }
        }
        return false;
    }

    //指纹参数
    /**
     * get optical location.
     *
     * @return the location of fingerprint icon
     */
    public final int getIconLocation(String androidModel) {
        // The system property wins; if it reads "-1" (unset), the text before '#' in the model's
        // entry is used, so "506#237" gives 506. The value is parsed as a float and truncated, so
        // "506.7" gives 506. An unknown model, or any parse error, returns -1.
        ensureParamsLoaded();
        int value = -1;
        try {
            String result = SystemPropertyUtils.get("persist.vendor.fingerprint.optical.iconlocation", "-1");
            //如果底层没配置 取本应用的配置文件
            if ("-1".equals(result)) {
                String systemresult = iconConfigs.get(androidModel);
                if (systemresult != null) {
                    result = systemresult.split("#")[0];
                    LogUtil.w("FingerPrintHelper", "load from inner config " + result);
                }
            }
            value = (int) Float.parseFloat(result);
        } catch (Exception exception) {
            LogUtil.w("getIconLocation", exception.getMessage());
        }
        LogUtil.w("FingerPrintHelper", "getIconLocation: " + value);
        return value;
    }

    /**
     * get optical diameter.
     *
     * @return the diameter of fingerprint icon
     */
    public final int getIconDiameter(String androidModel) {
        ensureParamsLoaded();
        int value = -1;
        try {
            String result = SystemPropertyUtils.get("persist.vendor.fingerprint.optical.iconsize", "-1");
            //如果底层没配置 取本应用的配置文件
            if ("-1".equals(result)) {
                String systemresult = iconConfigs.get(androidModel);
                if (systemresult != null) {
                    // Index 1 is the text after '#', so "506#237" gives 237; an entry with no '#'
                    // throws, the exception is caught, and the method returns -1.
                    result = systemresult.split("#")[1];
                    LogUtil.w("FingerPrintHelper", "load from inner config " + result);
                }
            }
            value = (int) Float.parseFloat(result);
        } catch (Exception exception) {
            LogUtil.w("getIconDiameter", exception.getMessage());
        }
        LogUtil.w("FingerPrintHelper", "getIconDiameter: " + value);
        return value;
    }

    /**
     * Runs on the first icon query. The built-in defaults are parsed first so that stored
     * preference entries for the same model override them.
     */
    private void ensureParamsLoaded() {
        if (!paramsLoaded) {
            paramsLoaded = true;
            // built-in defaults first, then the stored overrides
            parseIconConfig("{\"icon_params\":{\"PDHM00\": \"506#237\",\"PCRM00\": \"506" +
                    "#237\",\"PDNM00\": \"506#237\",\"PCRT00\": \"506#237\",\"PDEM10\": \"624" +
                    "#303\",\"PDEM30\": \"624#303\", \"IN2010\": \"506#237\"}}");
            // The empty default means that when no preference is stored, parseIconConfig returns
            // early and only the built-in entries apply.
            parseIconConfig(SPreferenceCommonHelper.getString("fingerprint.helper.params", ""));
        }
    }

    /**
     * Expects an object of the form {"icon_params":{model:"location#diameter",...}}. On a JSON
     * error the exception is logged, and any entries put before the failure stay in the map.
     */
    private static void parseIconConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(config).getJSONObject("icon_params");

            String androidModel;
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                androidModel = iterator.next();
                iconConfigs.put(androidModel, jsonObject.getString(androidModel));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("initialParams", "parseFingerIconConfig failed");
        }
    }

    /**
     * Results of startAuthentication; each method is called only while the listener is still
     * attached to the current callback.
     */
    public interface FingerprintResultListener {

        void onError(String errorMsg);

        void onFailed();

        void onSuccess();

        void onLockout();
    }
}

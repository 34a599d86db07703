/*
 * Gathers device, locale, network and app facts for reporting. Most getters return a placeholder
 * such as "0", "" or "zh-cn" instead of throwing when a lookup fails. Platform detection is the
 * only part with state: getPlatForm first reads a code cached by SimManagerPreferenceUtils. When
 * neither known code is cached, getPlatForm1 classifies Build.HARDWARE and stores the result. The
 * string getters that read Build, TelephonyManager or WifiInfo treat null, "" and the literal
 * "null" as empty through isEmpty.
 */
package com.nearme.telephonemanager.sim;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 系统信息帮助类
 */

public class SystemInfoHelper {

    public static final String SYSTEM_NAME = "Android";

    /**
     * Classifies the upper-cased hardware name, e.g. "QCOM" gives 2 and "MT6765" matches
     * MTK_PATTERN and gives 1. It caches the code only for a known platform. An unknown name
     * returns 0 without writing anything, so the next getPlatForm call runs detection again.
     */
    private static int getPlatForm1(Context context) {
        try {
            if (getHardware().equals("QCOM")) {
                SimManagerPreferenceUtils.setMobileFlatForm(context, SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM);
                return SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM;
            } else if (MTK_PATTERN.matcher(getHardware()).find()) {
                SimManagerPreferenceUtils.setMobileFlatForm(context, SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK);
                return SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据硬件信息，判断手机是mtk平台还是高通平台
     *
     * @return 0 未知 ， 1 mtk平台 ， 2 高通平台
     * @param context context
     */
    public static int getPlatForm(Context context) {
        int value = 0;
        try {
            value = SimManagerPreferenceUtils.getMobileFlatForm(context);
            // A stored 1 or 2 is returned as is. 0 (nothing stored) or any other value triggers
            // fresh detection.
            if (value != SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM && value != SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
                return getPlatForm1(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取手机厂商
     * @return 厂商
     */
    public static String getManufacture() {
        // The brand is compared in lower case with a constant obtained from ThirdBrandContant; on
        // a match the brand is returned instead of the manufacturer. A manufacturer reported as
        // "unknown" leaves "0". The brand check runs only when MANUFACTURER is non-empty.
        String manu = "0";
        try {
            if (!isEmpty(Build.MANUFACTURER)) {
                if (Build.BRAND.toLowerCase().equals(ThirdBrandContant.getDecodeConstant("b3Bwbw=="))) {
                    manu = Build.BRAND;
                } else if (!Build.MANUFACTURER.toLowerCase().equals("unknown")) {
                    manu = Build.MANUFACTURER;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        return manu;
    }

    /**
     * 获取手机型号*
     * @return 型号
     */
    public static String getModel() {
        String model = "0";
        try {
            if (!isEmpty(Build.MODEL)) {
                model = Build.MODEL;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        return model;
    }

    /**
     * 获取Android SDK版本
     */
    public static int getSDKVersion() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取Android版本
     * @return Android版本号
     */
    public static String getAndroidVersion() {
        String androidversion = "0";
        try {
            if (!isEmpty(Build.VERSION.RELEASE)) {
                androidversion = Build.VERSION.RELEASE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        return androidversion;
    }

    /**
     * 获取硬件信息
     * @return 硬件名（大写）
     */
    public static String getHardware() {
        String hardware = "0";
        try {
            if (!isEmpty(Build.HARDWARE)) {
                // Upper-casing is what lets getPlatForm1 compare against "QCOM" exactly.
                hardware = Build.HARDWARE.toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        return hardware;
    }

    public static String getResolution(Context context) {
        String result = "0";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Height comes first, then width, joined by '#', e.g. "1920#1080". Any failure leaves
            // "0".
            result = dm.heightPixels + "#" + dm.widthPixels;
        } catch (Exception e) {
            // Ignore Exception
        }
        return result;
    }

    /**
     * 获取语言
     * @param context context
     * @return 语言
     */
    public static String getLanguage(Context context) {
        // Keyed on the default locale's country, not its language: only CN, TW and US are mapped,
        // and every other country falls back to "zh-cn".
        String language = "zh-cn";
        try {
            if (Locale.getDefault().getCountry().equals("CN")) {
                language = "zh-cn";
            } else if (Locale.getDefault().getCountry().equals("TW")) {
                language = "zh-tw";
            } else if (Locale.getDefault().getCountry().equals("US")) {
                language = "en-us";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "zh-cn";
        }
        return language;
    }

    /**
     * 获取国家信息
     * @param context context
     * @return 国家
     */
    public static String getCountry(Context context) {
        String country = "";
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return country;
    }

    /**
     * 获取本机号码
     * @param context context
     * @return 本机号码
     */
    public static String getLocalPhoneNO(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, is swallowed and yields "0".
            if (!isEmpty(telManager.getLine1Number())) {
                return telManager.getLine1Number();
            }
        } catch (Exception e) {
            // Ignore Exception
        }
        return "0";
    }

    /**
     * 获取运营商
     * @param context
     * @return
     */
    public static String getOperators(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name is returned only when a line-1 number is present; with no number
            // the method returns "0" even if an operator name exists.
            if (!isEmpty(telManager.getLine1Number())) {
                return telManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            // Ignore Exception
        }
        return "0";
    }

    /**
     * Get local WIFI MAC Address
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (!isEmpty(info.getMacAddress())) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            // Ignore Exception
        }
        return "0";
    }

    /**
     * 是否有sim卡 true为有
     * @param context
     * @return SIM卡的状态
     */
    public static boolean checkHasSim(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = manager.getSimState();
            // Only SIM_STATE_READY counts. Absent, PIN-locked or otherwise not-ready cards all
            // give false.
            return TelephonyManager.SIM_STATE_READY == simState;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getAppCode(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        int code = 0;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // The int is read from application meta-data under a key obtained from
            // ThirdBrandContant. A missing key gives 0. If the app has no meta-data, the bundle is
            // null, and the resulting exception is logged while the method returns "0".
            String appid = bundle.getInt(ThirdBrandContant.getDecodeConstant("T1BQT19BUFBDT0RF")) + "";
            code = Integer.parseInt(appid);
        } catch (Exception e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }
        return String.valueOf(code);
    }

    /**
     * 获取app版本号
     *
     * @param context
     * @return
     */
    public static String getApkVersion(Context context) {
        String versionName;
        try {
            // Only NameNotFoundException is handled, giving "". A manifest without versionName
            // makes this return null.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            LogUtil.e(context.getPackageName(), "can't get the versionCode and versionName.");
            versionName = "";
        }
        return versionName;
    }

    private static boolean isEmpty(String value) {
        // Also counts the four-character text "null" as empty, since some builds report that
        // string for unset values.
        return value == null || "null".equals(value) || "".equals(value);
    }

    /**
     * Matches the whole hardware name: exactly two characters, each M or T, then at most ten
     * letters or digits. So "MT6765" matches, while "QCOM" and any name longer than twelve
     * characters do not.
     */
    private static final Pattern MTK_PATTERN = Pattern.compile("^[MT]{2}[a-zA-Z0-9]{0,10}$");

    public static String getColorOsVersion() {
        // The property name comes from ThirdBrandContant. "0" is returned when the property is
        // unset or the lookup fails.
        return getSystemProperties(ThirdBrandContant.getDecodeConstant("cm8uYnVpbGQudmVyc2lvbi5vcHBvcm9t"), "0");
    }

    /**
     * Calls the static SystemProperties.get(String, String) by reflection; the class object passed
     * as receiver is ignored for a static method. An IllegalArgumentException from the reflective
     * call is rethrown. Every other failure returns defValue, including an exception thrown inside
     * get, which arrives wrapped in InvocationTargetException.
     */
    public static String getSystemProperties(String name, String defValue) throws IllegalArgumentException {
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method method = spClass.getMethod("get", new Class[]{String.class, String.class});
            return (String) method.invoke(spClass, new Object[]{new String(name), new String(defValue)});
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            return defValue;
        }
    }

}

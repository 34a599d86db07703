/*
 * Classifies the device brand and reads its region from build fields, a system feature and system
 * properties. getPhoneBrand takes the first match among isOPBrand, isRMBrand and isOOBrand, falls
 * back to Build.BRAND, and caches the result. reloadRegionValue then uses that brand to choose
 * which region property to read. The sub-brand property and the region are also cached in static
 * fields, separate from AppUtil's.
 */
package com.nearme.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class BrandUtils {

    private static final String BRAND_ONEPLUS = "OnePlus";
    private static final String BRAND_OPPO = "OPPO";
    private static final String BRAND_REALME = "realme";
    private static final int BRAND_TRUE = 1;
    private static final int BRAND_FALSE = 0;
    private static int isOOMobile = -1, isOPMobile = -1 , isRMMobile = -1;
    private static SubBrandInfo sSubBrandInfo = new SubBrandInfo();
    private static volatile String BRAND = null;
    private static String mRegion = null;

    /**
     * Caches the ro.product.brand.sub read. hadGetSubBrand stays false after a failed read, so
     * isRMBrand retries it.
     */
    static class SubBrandInfo {
        private boolean hadGetSubBrand = false;
        private String subBrand = "";

        private SubBrandInfo() {
        }
    }

    @Deprecated
    public static boolean isOP(Context context) {
        return isOPBrand(context);
    }

    public static String getPhoneName() {
        return Build.MODEL;
    }

    private static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getPhoneBrand(Context context) {
        // An empty result, possible when Build.BRAND is empty, is not treated as cached, so the
        // check chain runs again.
        if (!TextUtils.isEmpty(BRAND)) {
            return BRAND;
        }
        // Order matters: a device matching several tests gets the first match, so isOPBrand wins
        // over the sub-brand test and isRMBrand wins over isOOBrand.
        if (isOPBrand(context)) {
            BRAND = BRAND_ONEPLUS;
        } else if (isRMBrand()) {
            BRAND = BRAND_REALME;
        } else if (isOOBrand()) {
            BRAND = BRAND_OPPO;
        } else {
            BRAND = getBuildBrand();
        }
        return BRAND;
    }

    public static boolean isOuterPhone(Context context) {
        return !isOOBrand() && !isRMBrand() && !isOPBrand(context);
    }

    public static boolean isOOBrand() {
        String buildBrand = getBuildBrand();
        return buildBrand !=null && !TextUtils.isEmpty(buildBrand) &&  buildBrand.equalsIgnoreCase(BRAND_OPPO);
    }

    public static boolean isOPBrand(Context context) {
        String buildBrand = getBuildBrand();
        if (buildBrand !=null && !TextUtils.isEmpty(buildBrand) && buildBrand.equalsIgnoreCase(BRAND_ONEPLUS)) {
            return true;
        }
        try {
            // Besides the build brand, API 24 and above also accept the system feature named here.
            // Any Throwable, such as a null context, gives false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getPackageManager().hasSystemFeature("com.oneplus.mobilephone");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isRMBrand() {
        String subBrand = sSubBrandInfo.hadGetSubBrand ?
                sSubBrandInfo.subBrand : getSubBrand();
        // True when either the sub-brand property or Build.BRAND equals the constant compared
        // here, ignoring case.
        return (subBrand != null && !TextUtils.isEmpty(subBrand) && subBrand.equalsIgnoreCase(BRAND_REALME))
                || (getBuildBrand() != null && !TextUtils.isEmpty(getBuildBrand()) && getBuildBrand().equalsIgnoreCase(BRAND_REALME));
    }

    private static String getSubBrand() {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method mGet = spClz.getMethod("get",String.class, String.class);
            // get is static, so the Class object passed as receiver is ignored. A missing property
            // yields "" through the default argument.
            sSubBrandInfo.subBrand = (String) mGet.invoke(spClz,"ro.product.brand.sub","");
            sSubBrandInfo.hadGetSubBrand = true;
        } catch (Exception e) {
            sSubBrandInfo.subBrand = "";
            sSubBrandInfo.hadGetSubBrand = false;
            e.printStackTrace();
        }
        return sSubBrandInfo.subBrand;
    }

    public static String getRegion(Context context) {

        if (mRegion == null) {
            reloadRegionValue(context);
        }

        return mRegion;
    }

    public static void reloadRegionValue(Context context) {
        // getPhoneBrand is cached, so the repeated calls here cost little. Any brand other than
        // the literal compared here reads the first property with default cn. An exact lowercase
        // oc is replaced by cn unless the named feature exists. Unlike AppUtil, the defaults here
        // are lowercase, the oc test is case-sensitive, and OverSeas is not rewritten.
        if(TextUtils.isEmpty(getPhoneBrand(context)) ||  TextUtils.isEmpty(getPhoneBrand(context)) || !getPhoneBrand(context).trim().equalsIgnoreCase("oneplus")) {
            mRegion = getSystemProperties("persist.sys.oppo.region", "cn");
            if ("oc".equals(mRegion) && !context.getPackageManager().hasSystemFeature("oppo.version.exp")) {
                mRegion = "cn";
            }
        } else {
            mRegion = getSystemProperties("persist.sys.oem.region", "cn");
        }
    }

    /**
     * Same reflective SystemProperties.get call as in AppUtil.
     */
    private static String getSystemProperties(String key, String defaultValue) {
        Class SystemProperties = ReflectHelp.getClassFromName("android.os.SystemProperties");
        return (String) ReflectHelp.invokeStatic(SystemProperties, "get", new Class[]{String.class, String.class}, new Object[]{key, defaultValue});
    }
}

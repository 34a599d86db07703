/*
 * Decides which ROM brand string the device reports and caches it in a volatile static, so after
 * the first non-empty result every call returns that value. The third brand is checked first, by
 * Build.BRAND or a system feature. Next comes the second brand, by the sub-brand system property
 * or Build.BRAND, then the first brand by Build.BRAND, and otherwise Build.BRAND itself is used.
 * The sub-brand property is read by reflection on SystemProperties and kept in SubBrandCache once
 * a read succeeds.
 */
package com.heytap.upgrade.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class RomBrand {
    private static final String brandOne = EncodedStrings.getBrandOne();
    private static final String brandThree = EncodedStrings.getBrandThree();
    private static final String brandTwo = EncodedStrings.getBrandTwo();
    private static volatile String cachedBrand = null;
    private static SubBrandCache subBrandCache = new SubBrandCache();

    /**
     * Returns the ROM brand, falling back to {@link Build#BRAND}; the result is cached.
     */
    public static String getRomBrand(Context context) {
        // An empty Build.BRAND is cached as it is, so this check fails and detection runs again on
        // the next call.
        if (!TextUtils.isEmpty(cachedBrand))
            return cachedBrand;
        if (RomBrand.isBrandThreeDevice(context)) {
            cachedBrand = brandThree;
            return cachedBrand;
        }
        // A failed property read leaves subBrandLoaded false, so the read is retried by the next
        // call that reaches here.
        String subBrand = subBrandCache.subBrandLoaded ? subBrandCache.subBrand : readSubBrand();
        if ((!TextUtils.isEmpty(subBrand) && subBrand.equalsIgnoreCase(brandTwo)) ||
                (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equalsIgnoreCase(brandTwo))) {
            cachedBrand = brandTwo;
            return cachedBrand;
        }
        if (isBrandOne()) {
            cachedBrand = brandOne;
            return cachedBrand;
        }
        cachedBrand = Build.BRAND;
        return cachedBrand;
    }

    /**
     * Checks whether {@link Build#BRAND} matches the first encoded brand.
     *
     * @return true if it matches.
     */
    public static boolean isBrandOne() {
        String brand = Build.BRAND;
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(brandOne);
    }

    /**
     * Checks whether the device belongs to the third encoded brand, either by
     * {@link Build#BRAND} or by its system feature.
     *
     * @return true if it does.
     */
    private static boolean isBrandThreeDevice(Context context) {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(brandThree))
            return true;
        try {
            // The system feature is consulted only on API level 24 (N) and later. Any Throwable,
            // such as a null context, is printed and treated as no match.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && context.getPackageManager().hasSystemFeature(EncodedStrings.getMobilePhoneFeature());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * get SubBrand
     *
     * @return subBrand
     */
    private static String readSubBrand() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getStringMethod = clazz.getMethod("get", String.class, String.class);
            // SystemProperties.get(key, default) is static, so the receiver argument is ignored,
            // and a missing property yields the empty default.
            subBrandCache.subBrand = (String) getStringMethod.invoke(clazz, "ro.product.brand.sub", "");
            subBrandCache.subBrandLoaded = true;
        } catch (Exception e) {
            subBrandCache.subBrand = "";
            subBrandCache.subBrandLoaded = false;
            e.printStackTrace();
        }
        return subBrandCache.subBrand;
    }

    static final class SubBrandCache {
        boolean subBrandLoaded = false;
        String subBrand = "";
    }
}

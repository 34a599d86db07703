/*
 * Holds property keys, a feature name and brand strings as Base64 text, and returns them decoded
 * through Base64Helper.base64Decode. Each getter decodes on every call with no caching. A constant
 * that fails to decode yields "".
 */
package com.nearme.common.util;

public class BaseConstant {

    public static final String EXP = "b3Bwby52ZXJzaW9uLmV4cA==";

    public static final String OSVERSION = "cm8uYnVpbGQudmVyc2lvbi5vcHBvcm9t";

    public static final String REGION = "cGVyc2lzdC5zeXMub3Bwby5yZWdpb24=";

    /*BRAND*/
    public static final String BRAND_OO = "b3Bwbw==";
    public static final String BRAND_OP = "b25lcGx1cw==";

    public static final String BRAND_RE = "cmVhbG1l";

    /**
     * AppUtil.reloadRegionValue uses this as its region property key and checks for the feature
     * returned by getExpProp.
     */
    public static String getRegionProp() {
        return Base64Helper.base64Decode(REGION) ;
    }

    public static String getExpProp() {
        return Base64Helper.base64Decode(EXP) ;
    }

    public static String getOsVersionProp() {
        return Base64Helper.base64Decode(OSVERSION) ;
    }

    public static String getBrandOO() {
        return Base64Helper.base64Decode(BRAND_OO) ;
    }
    public static String getBrandOP() {
        return Base64Helper.base64Decode(BRAND_OP) ;
    }
    public static String getBrandRE() {
        return Base64Helper.base64Decode(BRAND_RE) ;
    }
}

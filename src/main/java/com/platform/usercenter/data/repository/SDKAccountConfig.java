/*
 * Holds process-wide business system and country values set by callers, with fallbacks when they
 * are empty.
 */
package com.platform.usercenter.data.repository;

import android.text.TextUtils;

import com.platform.usercenter.common.util.UCDeviceInfoUtil;

public class SDKAccountConfig {

    private static String X_BUSINESS_SYSTEM;
    private static String mCountry;

    public static String getxBusinessSystem() {
        if (TextUtils.isEmpty(X_BUSINESS_SYSTEM)) {
            // An empty or unset value yields a fixed default that is returned but not stored.
            return "HeyTap";
        }
        return X_BUSINESS_SYSTEM;
    }

    public static void setxBusinessSystem(String xBusinessSystem) {
        X_BUSINESS_SYSTEM = xBusinessSystem;
    }

    public static void setCountry (String country){
        mCountry = country;
    }

    public static String getCountry(){
        if(TextUtils.isEmpty(mCountry)){
            // The device region is cached on the first empty read; calling setCountry with an
            // empty value makes the next read fetch it again.
            mCountry = UCDeviceInfoUtil.getCurRegion();
        }
        return mCountry;
    }
}

/*
 * Stores and reads one integer in shared preferences under RN_BUNDLE_APP_VERSION_CODE, using the
 * application context. A read passes 0 as the default for when nothing has been stored.
 */
package com.nearme.offline.respo;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;

public class OfflineResourceSPHelper extends SPreferenceCommonHelper {

    public static final String RN_BUNDLE_APP_VERSION_CODE = "RN_BUNDLE_APP_VERSION_CODE";

    public static int getRnBundleAppVersionCode() {
        return getInt(AppUtil.getAppContext(), RN_BUNDLE_APP_VERSION_CODE, 0);
    }

    public static void setRnBundleAppVersionCode(int versionCode) {
        setInt(AppUtil.getAppContext(), RN_BUNDLE_APP_VERSION_CODE, versionCode);
    }
}

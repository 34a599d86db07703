package com.platform.usercenter.common.security;

import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;

/**
 * The business part of the usercenter headers: the package asking and its version.
 */
public class UCDefaultBizHeader {
    public final String appPackage;
    public final int appVersion;

    public UCDefaultBizHeader() {
        appPackage = ApkInfoHelper.getPackageName(BaseApp.mContext);
        appVersion = ApkInfoHelper.getVersionCode(BaseApp.mContext);
    }
}

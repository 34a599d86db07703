package com.platform.usercenter.support.webview;

import com.platform.usercenter.ultro.PublicContext;

/**
 * Packages the usercenter talks to: the apps its account broadcasts go to (the app it runs in),
 * and the system gallery and setup screens it opens.
 */
public class PackageNameProvider {
    public static final String[] CLOUT_PKG_NAMES = {PublicContext.USERCENTRT_PKG_NAGE};
    public static final String HT_GALLERY3D_OLD_PKGNAME = "com.android.gallery3d";
    public static final String HT_BOOT_GUIDE_PKGNAME = "com.android.provision";

    private PackageNameProvider() {
    }
}

/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

/** SDK setup: install keeps the app's AuthInfo for later share requests. */
public class WbSdk {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static boolean isWbInstall(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

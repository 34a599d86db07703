package com.heytap.service.accountsdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

/**
 * What the sign-in agent asks about the device's account service: whether someone is signed in,
 * and which version of the service app is installed.
 */
public final class AccountService {

    private AccountService() {
    }

    /** Whether an account is signed in on the device (for any app code). */
    public static boolean isLogin(Context context) {
        return context != null && AccountAgent.isLogin(context, "");
    }

    /** The version code of the account service app, or 0 when it is not installed. */
    public static int getUCServiceVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(UCHeyTapCommonProvider.getUCServicePackageName(), 0);
            return info == null ? 0 : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}

// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): names the account app's
// broadcasts.
package com.heytap.usercenter.accountsdk.utils;

public final class UCHeyTapAccountProvider {
    private UCHeyTapAccountProvider() {
    }

    /** The action the stand-in account app broadcasts when its account signs out. */
    public static String getProviderUsercenterAccountLogoutXor8() {
        return "com.heytap.usercenter.account_logout";
    }
}

// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): reads the signed-in
// account from the account app (here the stand-in standin.usercenter.UserCenterApp).
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;

import com.nearme.aidl.UserEntity;

import standin.usercenter.UserCenterApp;

public final class AccountPrefUtils {
    private AccountPrefUtils() {
    }

    public static UserEntity getUserEntity(Context context, String appKey) {
        return UserCenterApp.account(context);
    }

    public static String getNameByProvider(Context context) {
        UserEntity account = UserCenterApp.account(context);
        return account == null ? "" : account.getUsername();
    }
}

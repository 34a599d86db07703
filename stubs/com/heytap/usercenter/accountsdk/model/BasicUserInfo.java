// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the signed-in user's basic
// profile.
package com.heytap.usercenter.accountsdk.model;

import com.google.gson.Gson;

public class BasicUserInfo {
    public String userName;
    public String ssoid;

    public static BasicUserInfo fromJson(String json) {
        try {
            return new Gson().fromJson(json, BasicUserInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

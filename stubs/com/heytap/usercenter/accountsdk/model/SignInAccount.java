// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the answer to a sign-in
// account query (resultCode "1000" when signed in).
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {
    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String token;
    public BasicUserInfo userInfo;
}

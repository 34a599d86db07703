/*
 * Request subtype that carries one extra flag, showOPLogin; the no-argument constructor leaves it
 * false.
 */
package com.heytap.msp.account.bean;

import com.heytap.msp.bean.Request;

/**
 * <p>
 * 账号登陆 Request
 */
public class AccountRequest extends Request {
    /**
     * 是否弹出OP登陆框
     */
    private boolean showOPLogin;

    public AccountRequest() {}
    
    public AccountRequest(boolean showOPLogin) {
        this.showOPLogin = showOPLogin;
    }

    public boolean isShowOPLogin() {
        return showOPLogin;
    }

    public void setShowOPLogin(boolean showOPLogin) {
        this.showOPLogin = showOPLogin;
    }
}

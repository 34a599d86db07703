/*
 * Serializable holder that pairs an authorization token with a BasicUserInfo; toString prints the
 * token and renders userInfo as JSON through Gson, or "null" when it is absent.
 */
package com.heytap.msp.account.bean;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;

import java.io.Serializable;

/**
 * <p>
 * 用户信息、token实体类
 */
public class UserInfo implements Serializable {
    /**
     * 授权的 token
     */
    public String token;
    /**
     * 用户信息 {@link BasicUserInfo}
     */
    public BasicUserInfo userInfo;

    @Override
    public String toString() {
        return "UserInfo{" +
                ", token='" + token + '\'' +
                ", userInfo=" + (userInfo == null ? "null" : new com.google.gson.Gson().toJson(userInfo)) +
                '}';
    }
}

/*
 * Bean with two fields, username and token, each read and written only through its getter and
 * setter.
 */
package com.heytap.msp.account.bean;

/**
 * A sign-in: the account name and its token.
 */
public class AccountResponse {
    private String username;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

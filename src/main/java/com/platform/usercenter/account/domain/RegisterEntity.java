/*
 * Serializable holder of user name, account name, avatar and registration time, with no logic
 * beyond getters and setters.
 */
package com.platform.usercenter.account.domain;

import java.io.Serializable;

/**
 * The account already bound to a mobile or email that is being registered again: shown before
 * it is unbound.
 */
public class RegisterEntity implements Serializable {
    /**
     * A fixed version id, so serialized copies stay readable after field-compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private String accountName;
    private String avatar;
    /**
     * 0 when never set; this class fixes no unit for it.
     */
    private long registerTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }
}

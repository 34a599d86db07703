/*
 * A plain carrier of five protostuff-tagged fields with getters and setters. The encoded layout
 * comes from the tag numbers, not from the order of the fields.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

//校验密码响应对象
public class VerifyPinRsp {
    /**
     * These are boxed Booleans, so null means the flag was never set or sent. Unboxing it
     * directly, as in if (getLock()), throws NullPointerException when it is null.
     */
    @Tag(1)
    private Boolean lock;//密码锁定状态（是否锁定）
    @Tag(2)
    private Boolean correct;//密码校验状态
    @Tag(3)
    private String msg;
    @Tag(4)
    private String token;
    @Tag(5)
    private String fingerToken; //指纹token

    public Boolean getLock() {
        return lock;
    }

    public void setLock(Boolean lock) {
        this.lock = lock;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFingerToken() {
        return fingerToken;
    }

    public void setFingerToken(String fingerToken) {
        this.fingerToken = fingerToken;
    }
}

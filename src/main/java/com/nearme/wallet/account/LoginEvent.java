package com.nearme.wallet.account;

/**
 * 登录状态变化
 */
public class LoginEvent {
    /**
     * true：success；false：fail
     */
    public boolean success;
}

package com.nearme.wallet.account;

/**
 * 引导首页结束消息
 */
public class GuidePageFinishEvent {
}

package com.platform.usercenter.support.eventbus;

/**
 * <p>
 * 一定要结束所有的activity
 */
public class JSFinishAllEvent {
}

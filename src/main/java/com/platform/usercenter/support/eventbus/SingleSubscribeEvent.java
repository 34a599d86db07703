/*
 * Base class for the events here; its one public field stays 0 until a sender sets it.
 */
package com.platform.usercenter.support.eventbus;

public class SingleSubscribeEvent {
    /**
     * 订阅者的唯一标识
     */
    public int subscribeHash;
}

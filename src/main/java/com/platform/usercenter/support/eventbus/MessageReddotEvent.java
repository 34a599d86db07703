/*
 * Carries a message count for the red dot, stored without range checks.
 */
package com.platform.usercenter.support.eventbus;

public class MessageReddotEvent {

    public int count;

    public MessageReddotEvent(int count) {
        this.count = count;
    }
}

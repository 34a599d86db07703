/*
 * Event carrying which login method was chosen, one of the four TYPE values.
 */
package com.platform.usercenter.support.eventbus;

public class ChooseLoginEvent extends SingleSubscribeEvent {
    public TYPE type;

    public ChooseLoginEvent(TYPE type) {
        this.type = type;
    }

    public enum TYPE{
        ONEKEY,
        GREEN,
        SMS,
        GOOGLE,
    }
}

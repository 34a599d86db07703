package com.platform.usercenter.support.eventbus;

/**
 * Posted when the Google sign-in flow starts; type tells its step.
 */
public class GoogleTypeEvent extends SingleSubscribeEvent {
    public final String type;

    public GoogleTypeEvent(String type) {
        this.type = type;
    }
}

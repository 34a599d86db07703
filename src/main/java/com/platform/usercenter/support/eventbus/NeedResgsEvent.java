/*
 * Carries one operation type string, stored as given.
 */
package com.platform.usercenter.support.eventbus;

public class NeedResgsEvent {

    public String operateType;
    public NeedResgsEvent(String type) {
        operateType = type;
    }
}

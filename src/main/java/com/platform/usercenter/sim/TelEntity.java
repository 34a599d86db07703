/*
 * Holds what was read for one SIM slot; subId is kept as an Object with subIdType recording int or
 * long, so reflective lookups can pick the matching overload.
 */
package com.platform.usercenter.sim;

public class TelEntity {

    /**
     * 0,1
     */
    public int slotIndex;

    public Object subId;
    public Class subIdType;
    public String iccid;
    public String imsi;
    public String phoneNum;

    public TelEntity(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    @Override
    public String toString() {
        return "TelEntity{" + "slotIndex=" + slotIndex + ", subId=" + subId + ", subIdType="
            + subIdType + ", iccid='" + iccid + '\'' + ", imsi='" + imsi + '\'' + ", phoneNum='"
            + phoneNum + '\'' + '}';
    }
}

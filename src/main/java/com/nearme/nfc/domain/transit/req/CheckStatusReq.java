/*
 * Bundles an app code, a cplc, access and action types, a timestamp and signature data as six
 * tagged protostuff fields. With no constructor besides the default, all six are set through
 * setters.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Status check of a card operation asked by another app through the transit service.
 */
public class CheckStatusReq {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String cplc;
    /**
     * A primitive int, so an unset access type reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    @Tag(3)
    private int accessType;
    @Tag(4)
    private String actionType;
    /**
     * Stored as a long that defaults to 0 when unset; this class does not fix the unit.
     */
    @Tag(5)
    private long timestamp;
    /**
     * A plain string carried next to the other fields. This class neither computes nor checks it.
     */
    @Tag(6)
    private String signData;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}

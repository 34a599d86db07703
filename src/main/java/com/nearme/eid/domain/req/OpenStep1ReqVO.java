/*
 * Request body of five strings, cplc, userId, msisdn, verifyCredential and ph1Packet, tagged 1 to
 * 5 in that order for protostuff. It only stores and returns values, with no checks.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class OpenStep1ReqVO implements Serializable {
    private static final long serialVersionUID = -7042445458457251015L;

    /**
     * Tags must stay unique within the class; a new field needs the next unused number, here 6.
     */
    @Tag(1)
    private String cplc;

    @Tag(2)
    private String userId;

    @Tag(3)
    private String msisdn;

    @Tag(4)
    private String verifyCredential;
    @Tag(5)
    private String ph1Packet;

    public OpenStep1ReqVO() {
    }

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile. The order
     * here matches the tag numbers, which a caller can use to check positions.
     */
    public OpenStep1ReqVO(String cplc, String userId, String msisdn, String verifyCredential, String ph1Packet) {
        this.cplc = cplc;
        this.userId = userId;
        this.msisdn = msisdn;
        this.verifyCredential = verifyCredential;
        this.ph1Packet = ph1Packet;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getVerifyCredential() {
        return verifyCredential;
    }

    public void setVerifyCredential(String verifyCredential) {
        this.verifyCredential = verifyCredential;
    }

    public String getPh1Packet() {
        return ph1Packet;
    }

    public void setPh1Packet(String ph1Packet) {
        this.ph1Packet = ph1Packet;
    }
}

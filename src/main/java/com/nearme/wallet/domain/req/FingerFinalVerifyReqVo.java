/*
 * Holds three byte arrays and a list of integers for a verification step, each bound to a
 * protostuff @Tag. The no-argument constructor leaves all four null; the other sets all four at
 * once.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Second step of fingerprint pay verification.
 */
public class FingerFinalVerifyReqVo implements Serializable {
    /**
     * Arrays are kept by reference: the constructor and setters store the array passed in, and the
     * getters hand that same array back, so changes the caller makes to it later show up here too.
     */
    @Tag(1)
    private byte[] deviceId;
    @Tag(2)
    private byte[] encData;
    @Tag(3)
    private byte[] sign;
    /**
     * A List of boxed Integers stored as the given reference; it may be null or hold null
     * elements, since nothing here checks it.
     */
    @Tag(4)
    private List<Integer> fidList;


    public FingerFinalVerifyReqVo() {
    }

    /**
     * Sets the fields in tag order: deviceId, encData, sign, then fidList.
     */
    public FingerFinalVerifyReqVo(byte[] deviceId, byte[] encData, byte[] sign, List<Integer> fidList) {
        this.deviceId = deviceId;
        this.encData = encData;
        this.sign = sign;
        this.fidList = fidList;
    }

    public byte[] getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(byte[] deviceId) {
        this.deviceId = deviceId;
    }

    public byte[] getEncData() {
        return encData;
    }

    public void setEncData(byte[] encData) {
        this.encData = encData;
    }

    public byte[] getSign() {
        return sign;
    }

    public void setSign(byte[] sign) {
        this.sign = sign;
    }

    public List<Integer> getFidList() {
        return fidList;
    }

    public void setFidList(List<Integer> fidList) {
        this.fidList = fidList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FingerFinalVerifyReqVo)) {
            return false;
        }
        FingerFinalVerifyReqVo that = (FingerFinalVerifyReqVo) o;
        return Objects.equals(deviceId, that.deviceId) && Objects.equals(encData, that.encData) && Objects.equals(sign, that.sign) && Objects.equals(fidList, that.fidList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, encData, sign, fidList);
    }

    @Override
    public String toString() {
        return "FingerFinalVerifyReqVo{" + "deviceId=" + deviceId + ", " + "encData=" + encData + ", " + "sign=" + sign + ", " + "fidList=" + fidList + "}";
    }
}

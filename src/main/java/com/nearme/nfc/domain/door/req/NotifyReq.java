/*
 * Reports a car-key state change as a protostuff message of eight fields. Besides the key's aid
 * and status it carries the caller's package name, its signature, a timestamp, a sign value and
 * cplc; the class only stores them, so computing the sign and choosing the timestamp fall to
 * whoever builds the request.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * Tells the server the state a car key changed to, signed by the calling app.
 */
public class NotifyReq {
    @Tag(1)
    private String aid;
    /**
     * Status is a primitive int, so an unset status is sent as 0, not as missing.
     */
    @Tag(2)
    private int status;
    @Tag(3)
    private String pkgName;
    @Tag(4)
    private String apkSign;
    /**
     * Timestamp is a primitive long and reads as 0 when never set; VerifySignReqVo uses a boxed
     * Long for its timestamp and can leave it null.
     */
    @Tag(5)
    private long timestamp;
    @Tag(6)
    private String sign;
    @Tag(7)
    private String carExtraInfo;
    /**
     * Cplc has tag 8 though its accessors come first; the tag, not the order of fields or methods,
     * sets its number in the message.
     */
    @Tag(8)
    private String cplc;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getApkSign() {
        return apkSign;
    }

    public void setApkSign(String apkSign) {
        this.apkSign = apkSign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCarExtraInfo() {
        return carExtraInfo;
    }

    public void setCarExtraInfo(String carExtraInfo) {
        this.carExtraInfo = carExtraInfo;
    }
}

/*
 * Holds seven protostuff-tagged fields: cplc, aid, an action type, a package name, an apk
 * signature, a numeric timestamp and a sign. Callers fill them through setters before
 * serialization. Each field is independent, and nothing here checks them.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class CarKeyInitScriptReq {
    @Tag(1)
    private String cplc;

    @Tag(2)
    private String aid;

    @Tag(3)
    private String actionType;

    @Tag(4)
    private String pkgName;

    @Tag(5)
    private String apkSign;

    /**
     * A primitive long, so an instance whose timestamp was never set reads as 0 rather than null.
     * A receiver cannot tell a missing value from zero.
     */
    @Tag(6)
    private long timeStamp;

    @Tag(7)
    private String sign;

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

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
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

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

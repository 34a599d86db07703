/*
 * Carries an aid with a package name, apk signature, numeric timestamp and sign string, each under
 * its own protostuff tag.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class KeyListReq {
    @Tag(1)
    private String aid;

    @Tag(2)
    private String pkgName;

    @Tag(3)
    private String apkSign;

    /**
     * Spelled timestamp here, so its accessors are getTimestamp and setTimestamp, unlike
     * getTimeStamp in CarKeyInitScriptReq. It is a primitive long that defaults to 0.
     */
    @Tag(4)
    private long timestamp;

    @Tag(5)
    private String sign;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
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
}

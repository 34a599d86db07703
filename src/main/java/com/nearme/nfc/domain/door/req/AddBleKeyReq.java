/*
 * Carries a package name, apk signature, timestamp text and sign, plus a BleKeyDetail object. Each
 * is bound to a protostuff tag number, and that number, not the field name, identifies the value
 * on the wire.
 */
package com.nearme.nfc.domain.door.req;

import com.nearme.wallet.db.BleKeyDetail;

import io.protostuff.Tag;

public class AddBleKeyReq {
    @Tag(1)
    private String pkgName;
    @Tag(2)
    private String apkSign;
    @Tag(3)
    private String timeStamp;
    /**
     * Held as a String here, while CarKeyInitScriptReq and KeyListReq hold their timestamps as a
     * long.
     */
    @Tag(4)
    private String sign;
    /**
     * Nested object under tag 5; it stays null until set.
     */
    @Tag(5)
    private BleKeyDetail carExtraInfo;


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

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public BleKeyDetail getCarExtraInfo() {
        return carExtraInfo;
    }

    public void setCarExtraInfo(BleKeyDetail carExtraInfo) {
        this.carExtraInfo = carExtraInfo;
    }
}

/*
 * Packs an aid, apk signature, cplc, interface name, sign, package name and timestamp under
 * protostuff tags 1 to 7. It shares most fields with NotifyReq but numbers them differently (aid
 * is 1 in both, cplc is 3 here and 8 there), so the two messages do not line up tag for tag.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * Has the server verify the signature of an app calling a car-key interface.
 */
public class VerifySignReqVo {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String apkSign;
    @Tag(3)
    private String cplc;
    /**
     * Interface name is free text; nothing here checks it against a set of known names.
     */
    @Tag(4)
    private String interfaceName;
    @Tag(5)
    private String sign;
    @Tag(6)
    private String pkgName;
    /**
     * Timestamp is a boxed Long, so it may be null, unlike NotifyReq's primitive long which
     * defaults to 0.
     */
    @Tag(7)
    private Long timestamp;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getApkSign() {
        return apkSign;
    }

    public void setApkSign(String apkSign) {
        this.apkSign = apkSign;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Carries a public key, an aid, an extra string, the phone value and a source type as five tagged
 * protostuff fields. They are filled either by setters or by the five-argument constructor.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Phone number the user gives for a card; the number is sent encrypted with the public key.
 */
public class CollectPhoneReq {
    @Tag(1)
    private String publicKey;
    @Tag(2)
    private String aid;
    @Tag(3)
    private String extra;
    /**
     * Stored exactly as given, since this class does no encryption. Any transformation of the
     * number must happen before setPhone or the constructor receives it.
     */
    @Tag(4)
    private String phone;
    @Tag(5)
    private String sourceType;

    public CollectPhoneReq() {
    }

    /**
     * Parameters follow tag order: publicKey, aid, extra, phone, sourceType. All five are strings,
     * so swapping two still compiles; keep the order at call sites.
     */
    public CollectPhoneReq(String publicKey, String aid, String extra, String phone, String sourceType) {
        this.publicKey = publicKey;
        this.aid = aid;
        this.extra = extra;
        this.phone = phone;
        this.sourceType = sourceType;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}

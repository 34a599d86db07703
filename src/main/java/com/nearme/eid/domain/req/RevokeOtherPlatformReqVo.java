/*
 * Request body of three strings, issuerOrgId, carrierSn and carrierType, under protostuff tags 1
 * to 3. It has an empty constructor that leaves them null and a positional one.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape and any
 * member change alters it.
 */
public class RevokeOtherPlatformReqVo implements Serializable {

    @Tag(1)
    private String issuerOrgId;

    @Tag(2)
    private String carrierSn;

    @Tag(3)
    private String carrierType;


    public RevokeOtherPlatformReqVo() {
    }

    /**
     * Three String parameters make a wrong argument order compile silently.
     */
    public RevokeOtherPlatformReqVo(String issuerOrgId, String carrierSn, String carrierType) {
        this.issuerOrgId = issuerOrgId;
        this.carrierSn = carrierSn;
        this.carrierType = carrierType;
    }

    public String getIssuerOrgId() {
        return issuerOrgId;
    }

    public void setIssuerOrgId(String issuerOrgId) {
        this.issuerOrgId = issuerOrgId;
    }

    public String getCarrierSn() {
        return carrierSn;
    }

    public void setCarrierSn(String carrierSn) {
        this.carrierSn = carrierSn;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }
}

package com.nearme.eid.domain.req;

import io.protostuff.s;

import java.io.Serializable;

/**
 * There is no serialVersionUID. The three string tags run in the same order as the constructor
 * parameters.
 */
public class RevokeOtherPlatformReqVo implements Serializable {

    @s(a = 1)
    private String issuerOrgId;

    @s(a = 2)
    private String carrierSn;

    @s(a = 3)
    private String carrierType;


    public RevokeOtherPlatformReqVo() {
    }

    /**
     * The three parameters are all strings, so the compiler cannot catch an argument order
     * mistake.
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

/*
 * Sends an otpValue together with the same cplc and virtualCardRefId pair that OtpReqVo carries,
 * tagged 1 to 3 for protostuff. The three-argument constructor fills all fields at once.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class OtpVerifyReqVo {

    public OtpVerifyReqVo() {
    }

    /**
     * Arguments are assigned in tag order, and all are Strings. Passing otpValue in the cplc slot
     * compiles, so keep the order cplc, virtualCardRefId, otpValue.
     */
    public OtpVerifyReqVo(String cplc, String virtualCardRefId, String otpValue) {
        this.cplc = cplc;
        this.virtualCardRefId = virtualCardRefId;
        this.otpValue = otpValue;
    }

    @Tag(value = 1)
    private String cplc;
    @Tag(value = 2)
    private String virtualCardRefId;
    @Tag(value = 3)
    private String otpValue;


    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getOtpValue() {
        return otpValue;
    }

    public void setOtpValue(String otpValue) {
        this.otpValue = otpValue;
    }
}

/*
 * Holds a verification reply made of verifyCode, pinToken, openAccToken, uniqueId, virtualCardNo
 * and a nullable needFaceRecognition flag. It also exposes two error-code constants that callers
 * can compare against. The class is Serializable with a fixed serialVersionUID and is tagged for
 * protostuff, and every accessor reads or writes its field directly.
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class FourEleVerifyRspVO implements Serializable {
    /**
     * These are two forms of the same code, one with leading 00 and one without, so a caller can
     * match either form it receives.
     */
    public static final String ERROR_CODE_IDENTIFY_OCCUPATION = "00113111";
    public static final String ERROR_CODE_IDENTIFY_OCCUPATION_OPT = "113111";
    /**
     * Keeps Java deserialization of stored or transmitted instances compatible as long as this
     * value stays unchanged.
     */
    private static final long serialVersionUID = 5111057166323257348L;
    @Tag(6)
    private Boolean needFaceRecognition;
    @Tag(1)
    private String verifyCode;
    @Tag(2)
    private String pinToken;
    @Tag(3)
    private String openAccToken;
    @Tag(4)
    private String uniqueId;
    @Tag(5)
    private String virtualCardNo;

    /**
     * Sets only the three token fields. uniqueId, virtualCardNo and needFaceRecognition stay null
     * until their setters run.
     */
    public FourEleVerifyRspVO(String verifyCode, String pinToken, String openAccToken) {
        this.verifyCode = verifyCode;
        this.pinToken = pinToken;
        this.openAccToken = openAccToken;
    }

    public String getVerifyCode() {
        return this.verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPinToken() {
        return this.pinToken;
    }

    public void setPinToken(String pinToken) {
        this.pinToken = pinToken;
    }

    public String getOpenAccToken() {
        return this.openAccToken;
    }

    public void setOpenAccToken(String openAccToken) {
        this.openAccToken = openAccToken;
    }

    public FourEleVerifyRspVO() {
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getVirtualCardNo() {
        return this.virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    /**
     * The field is a boxed Boolean, so null is a third state distinct from false. Unboxing it
     * directly without a null check would throw NullPointerException.
     */
    public Boolean getNeedFaceRecognition() {
        return this.needFaceRecognition;
    }

    public void setNeedFaceRecognition(Boolean needFaceRecognition) {
        this.needFaceRecognition = needFaceRecognition;
    }
}

/*
 * Carries an account-opening request made of a token, a business type, a unique id and a PIN
 * token, all stored as given and serialized by protostuff through the field tags. It does not
 * implement Serializable.
 */
package com.nearme.wallet.st.domain.req;

import io.protostuff.Tag;

public class OpenAccountReqVO {

    @Tag(1)
    private String openAccToken;

    /**
     * A boxed Integer, so a request built with the no-argument constructor has no business type
     * until one is set.
     */
    @Tag(2)
    private Integer bizType;

    @Tag(3)
    private String uniqueId;

    @Tag(4)
    private String pinToken;

    public OpenAccountReqVO(){}

    /**
     * Leaves uniqueId and pinToken null, so they must be set separately when needed.
     */
    public OpenAccountReqVO(String openAccToken, Integer bizType) {
        this.openAccToken = openAccToken;
        this.bizType = bizType;
    }

    public String getOpenAccToken() {
        return openAccToken;
    }

    public void setOpenAccToken(String openAccToken) {
        this.openAccToken = openAccToken;
    }
    public Integer getBizType() {
        return bizType;
    }
    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }
    public String getUniqueId() {
        return uniqueId;
    }
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPinToken() {
        return pinToken;
    }

    public void setPinToken(String pinToken) {
        this.pinToken = pinToken;
    }
}

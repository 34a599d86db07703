/*
 * Asks which card themes a card may use, by app code and main card number, plus an int source.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Card themes a card may use.
 */
public class TransitCardThemeCoverReqVO {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String mainCardNo;
    /**
     * source is a plain int, so an unset source cannot be told apart from 0.
     */
    @Tag(3)
    private int source;

    public TransitCardThemeCoverReqVO() {
    }

    /**
     * The two-argument constructor leaves source at 0, so callers that need another value must
     * call setSource afterwards.
     */
    public TransitCardThemeCoverReqVO(String appCode, String mainCardNo) {
        this.appCode = appCode;
        this.mainCardNo = mainCardNo;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getMainCardNo() {
        return mainCardNo;
    }

    public void setMainCardNo(String mainCardNo) {
        this.mainCardNo = mainCardNo;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}

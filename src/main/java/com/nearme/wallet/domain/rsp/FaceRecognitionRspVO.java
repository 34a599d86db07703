/*
 * Carries a Boolean detection result and a pin token, tagged 1 and 2 for protostuff.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

/**
 * @Description: Face recognition Response
 */
public class FaceRecognitionRspVO {

    /** detect result */
    @Tag(1)
    private Boolean result;
    /** pin token */
    @Tag(2)
    private String pinToken;

    /**
     * Returns null when no result was set, so callers should test Boolean.TRUE.equals on it rather
     * than unbox it.
     */
    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getPinToken() {
        return pinToken;
    }

    public void setPinToken(String pinToken) {
        this.pinToken = pinToken;
    }

    @Override
    public String toString() {
        return "FaceRecognitionRspVO{" +
                "result=" + result +
                ", pinToken='" + pinToken + '\'' +
                '}';
    }
}

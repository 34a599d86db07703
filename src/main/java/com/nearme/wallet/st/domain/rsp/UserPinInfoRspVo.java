/*
 * Holds two boxed Boolean answers under protostuff tags 1 and 2: whether a PIN exists, and the
 * fourElementInfo flag.
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

public class UserPinInfoRspVo {
    @Tag(1)
    private Boolean existPin;

    public UserPinInfoRspVo() {
    }

    /**
     * Either argument may be null, which is distinct from false; a caller that unboxes a getter
     * result must handle null or it gets a NullPointerException.
     */
    public UserPinInfoRspVo(Boolean existPin, Boolean fourElementInfo) {
        this.existPin = existPin;
        this.fourElementInfo = fourElementInfo;
    }

    @Tag(2)
    private Boolean fourElementInfo;
    public Boolean getExistPin() {
        return existPin;
    }

    public void setExistPin(Boolean existPin) {
        this.existPin = existPin;
    }

    public Boolean getFourElementInfo() {
        return fourElementInfo;
    }

    public void setFourElementInfo(Boolean fourElementInfo) {
        this.fourElementInfo = fourElementInfo;
    }

    @Override
    public String toString() {
        return "UserPinInfoRspVo{" +
                "existPin=" + existPin +
                ", fourElementInfo=" + fourElementInfo +
                '}';
    }
}

/*
 * Serializable payload reporting whether a PIN and some other item exist for a third-party card.
 * It is sent under protostuff tags 1 and 2.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class ThirdPartnerCardStatusRspVo implements Serializable {

    /**
     * Boxed Boolean, so three states are possible: true, false, or null when unset.
     */
    @Tag(1)
    private Boolean pinExist;

    @Tag(2)
    private Boolean otherExist;

    public Boolean getPinExist() {
        return pinExist;
    }

    public void setPinExist(Boolean pinExist) {
        this.pinExist = pinExist;
    }

    public Boolean getOtherExist() {
        return otherExist;
    }

    public void setOtherExist(Boolean otherExist) {
        this.otherExist = otherExist;
    }

    @Override
    public String toString() {
        return "ThirdPartnerCardStatusRspVo{" +
                "pinExist=" + pinExist +
                ", otherExist=" + otherExist +
                '}';
    }
}

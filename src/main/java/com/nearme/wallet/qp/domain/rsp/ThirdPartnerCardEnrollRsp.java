/*
 * Payload returned when a card is enrolled for a third party. It holds a virtual card reference
 * and two trailing-number strings under protostuff tags 1 to 3. Unlike most payloads here it does
 * not implement Serializable.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

public class ThirdPartnerCardEnrollRsp {
    @Tag(1)
    private String virtualCardRefId;

    /**
     * Kept as strings, so any leading zeros in the digits survive.
     */
    @Tag(2)
    private String lastDigits;

    /**
     * A separate field from lastDigits; both are sent and returned independently.
     */
    @Tag(3)
    private String lastVirtualCardNum;

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    public String getLastVirtualCardNum() {
        return lastVirtualCardNum;
    }

    public void setLastVirtualCardNum(String lastVirtualCardNum) {
        this.lastVirtualCardNum = lastVirtualCardNum;
    }

    @Override
    public String toString() {
        // Prints the three string fields quoted, so null shows as 'null' in quotes.
        return "ThirdPartnerCardEnrollRsp{" +
                "virtualCardRefId='" + virtualCardRefId + '\'' +
                ", lastDigits='" + lastDigits + '\'' +
                ", lastVirtualCardNum='" + lastVirtualCardNum + '\'' +
                '}';
    }
}

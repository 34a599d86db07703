package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A reason a user may pick when deleting a card.
 */
public class CardDeleteData {
    @Tag(1)
    private int reasonId;
    @Tag(2)
    private String reason;

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Answer to the upload of delete reasons.
 */
public class CardDeleteAdd {
    @Tag(1)
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

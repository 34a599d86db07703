package com.heytap.msp.sdk.common.dialog;

/**
 * The answer to a {@link CommonDialog}: its button, or dismissing it.
 */
public interface OnCallback {
    void confirm();

    void cancel();
}

package com.heytap.msp.sdk.base.callback;

/**
 * Told the result of a screen of the MSP app started for a call.
 */
public interface ActivityCallback {
}

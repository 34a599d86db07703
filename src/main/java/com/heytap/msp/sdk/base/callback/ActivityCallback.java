package com.heytap.msp.sdk.base.callback;

import android.content.Intent;

/**
 * Told the result of a screen of the MSP app started for a call.
 */
public interface ActivityCallback {
    void onActivityResult(int resultCode, Intent data);
}

package com.heytap.msp.sdk.common.utils;

import com.heytap.msp.bean.Request;
import com.heytap.msp.sdk.base.common.log.MspLog;

/**
 * Records the key steps of a call (for tracing failures).
 */
public class KeyPath {
    private static final String TAG = "KeyPath";

    public void onKeyPath(int code, Request request, Object... objects) {
        MspLog.d(TAG, "code " + code + " request " + (request == null ? "" : request.getRequestId()));
    }
}

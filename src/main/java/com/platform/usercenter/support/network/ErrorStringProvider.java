package com.platform.usercenter.support.network;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.utils.NoNetworkUtil;

/**
 * The text shown for a failed request: the server's message, else the network status of the
 * code (0..3), else the generic failure.
 */
public class ErrorStringProvider {
    private ErrorStringProvider() {
    }

    public static String getErrorMsg(Context context, int errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }
        if (errorCode >= NoNetworkUtil.NET_STATUS_AIRPLANE && errorCode <= NoNetworkUtil.NET_STATUS_OTHER) {
            return NoNetworkUtil.getNetStatusMessage(context, errorCode);
        }
        return NoNetworkUtil.getNetStatusMessage(context, NoNetworkUtil.NET_STATUS_OTHER);
    }
}

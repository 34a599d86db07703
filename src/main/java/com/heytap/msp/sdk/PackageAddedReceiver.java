/*
 * Waits for a package-added broadcast naming the MSP app, then replays one stored request through
 * the dispatcher's IPC agent. The request field is set from outside, and onReceive clears it
 * before sending, so a stored request is sent at most once.
 */
package com.heytap.msp.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.heytap.msp.bean.Request;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.common.utils.SdkUtil;

/**
 * Hears packages being installed: once the MSP app is installed for a waiting call, the call is
 * sent to it.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    public Request request;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // The broadcast data URI holds the package name as its scheme-specific part, so package:X
        // gives X.
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (!SdkUtil.MSP_PACKAGE.equals(pkg) || request == null) {
            return;
        }
        MspLog.d("PackageAddedReceiver", "MSP app installed");
        ResponseDispatcher dispatcher = ResponseDispatcher.getInstance();
        Request waiting = request;
        request = null;
        // With no IPC agent the request is already cleared and is dropped without an answer.
        if (dispatcher.ipcBizAgent != null) {
            dispatcher.ipcBizAgent.execute(waiting, com.heytap.msp.bean.Response.class);
        }
    }
}

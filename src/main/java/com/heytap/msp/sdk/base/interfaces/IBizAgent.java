/*
 * Declares the agent that carries MSP requests to the MSP app: requests are sent with their
 * expected response type, and destroy ends the agent.
 */
package com.heytap.msp.sdk.base.interfaces;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.bean.Request;
import com.heytap.msp.sdk.base.callback.ActivityCallback;

import java.io.Serializable;

/**
 * Carries MSP calls to the MSP app.
 */
public interface IBizAgent {
    void execute(Serializable request, Class responseType);

    boolean isInstallApp(Context context);

    /**
     * Reports a key step of a call with its error code and any extra values.
     */
    void onKeyPath(int errorCode, Request request, Object... objects);

    void startActivityForResult(Intent intent, String serviceId, ActivityCallback callback);

    void destroy();
}

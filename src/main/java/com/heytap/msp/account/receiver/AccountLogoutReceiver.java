/*
 * Broadcast receiver that answers either of two logout actions,
 * AccountLogoutReceiverRegistrar.logoutAction or a literal action string, by dispatching a success
 * Response (code 0, data "true") through ResponseDispatcher. Any other action is ignored.
 */
package com.heytap.msp.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.log.MspLog;

/**
 * <p>
 * 账号（MSP或者CDO）注销广播 Receiver
 */
public class AccountLogoutReceiver extends BroadcastReceiver {
    private static final String logTag = AccountLogoutReceiver.class.getSimpleName();

    /**
     * Set this before a broadcast arrives; it is handed to the dispatcher as is, including when it
     * is null.
     */
    public Request request;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AccountLogoutReceiverRegistrar.logoutAction.equals(action)
                || "com.heytap.usercenter.account_logout".equals(action)) {
            MspLog.log(logTag, "account logout success");
            Response response = new Response();
            response.setCode(0);
            response.setMessage("account logout success");
            response.setData("true");
            ResponseDispatcher.getInstance().dispatch(request, response);
        }

    }
}

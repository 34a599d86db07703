/*
 * Turns the SDK's re-sign-in answer into an Android Message posted to the Handler given to
 * AccountWrapper.reqReSignin, with the payload as obj.
 */
package com.heytap.msp.account;

import android.os.Handler;
import android.os.Message;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.Callback;
import com.nearme.aidl.UserEntity;

final class ReSignInHandlerCallback implements Callback<BizResponse<UserEntity>> {
    final Handler handler;

    ReSignInHandlerCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void callback(BizResponse<UserEntity> response) {
        // Code 0 is sent as 40001000; any other code passes through unchanged as message.what.
        Message message = Message.obtain(null, response.getCode() == 0 ? 40001000 : response.getCode());
        message.obj = response.getResponse();
        handler.sendMessage(message);
    }
}

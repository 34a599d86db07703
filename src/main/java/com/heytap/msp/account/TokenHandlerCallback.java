/*
 * Forwards the SDK's token answer to the Handler passed into AccountWrapper.reqToken as a Message
 * whose obj is the UserEntity payload.
 */
package com.heytap.msp.account;

import android.os.Handler;
import android.os.Message;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.Callback;
import com.nearme.aidl.UserEntity;

final class TokenHandlerCallback implements Callback<BizResponse<UserEntity>> {
    final Handler handler;

    TokenHandlerCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void callback(BizResponse<UserEntity> response) {
        // Success becomes what=40001000; failure codes are used directly as what.
        Message message = Message.obtain(null, response.getCode() == 0 ? 40001000 : response.getCode());
        message.obj = response.getResponse();
        handler.sendMessage(message);
    }
}

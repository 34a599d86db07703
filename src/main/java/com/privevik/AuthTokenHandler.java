/*
 * Handler that reads a UserEntity from each message, logs it, and asks the sign activity to
 * request sign info, but only when the result code is 30001001 and the auth token is non-empty. A
 * message with a null object is ignored without logging.
 */
package com.privevik;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class AuthTokenHandler extends Handler {
    public final CreditSignMainActivity activity;

    public AuthTokenHandler(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        UserEntity entity = (UserEntity) msg.obj;
        if (entity != null) {
            UCLogUtil.i("entity = " + entity.toString());
            if (30001001 == entity.getResult()
                    && !TextUtils.isEmpty(entity.getAuthToken())) {
                CreditSignMainActivity.callRequestSignInfo(activity);
            }
        }
    }
}

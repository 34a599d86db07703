/*
 * Handler for a login result. When the message's UserEntity has result code 30001001 and a
 * non-empty auth token, it stores the user name on the sign activity and then requests sign info
 * and the flip dialog. Other codes and empty tokens produce only a log line, and a null entity is
 * ignored.
 */
package com.privevik;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class LoginSuccessHandler extends Handler {
    public final CreditSignMainActivity activity;

    public LoginSuccessHandler(CreditSignMainActivity activity) {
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
                CreditSignMainActivity.setUserName(activity, entity.getUsername());
                CreditSignMainActivity.callRequestSignInfo(activity);
                CreditSignMainActivity.callRequestFlipDialog(activity);
            }
        }
    }
}

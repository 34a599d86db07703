/*
 * Forwards a login result carried in a broadcast to AccountAgent.sendSingleReqMessage. Only
 * intents with the login action are handled. The "extra_user_entity" JSON extra is parsed into a
 * UserEntity, and an empty extra is reported as code 30001004 with the message "Already
 * canceled!".
 */
package com.heytap.opnearmesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.aidl.UserEntity;

public class OPAccountReceiver extends BroadcastReceiver {

    private static final String ACTION_ONPLUS_ACCOUNT_LOGIN_BROADCAST = "com.onplus.account.oplus.login.broadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ONPLUS_ACCOUNT_LOGIN_BROADCAST.equals(intent.getAction()) && intent != null) {
            try {
                String userEntityJson = intent.getStringExtra("extra_user_entity");
                if (!TextUtils.isEmpty(userEntityJson)) {
                    UserEntity userEntity = UserEntity.fromGson(userEntityJson);
                    // A parse that yields null sends nothing, and any exception from parsing or
                    // sending is swallowed, so onReceive does not throw from this block.
                    if (userEntity != null) {
                        AccountAgent.sendSingleReqMessage(userEntity);
                    }
                } else {
                    AccountAgent.sendSingleReqMessage(new UserEntity(30001004, "Already canceled!", "", ""));
                }
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Registered on the default EventBus by PushManager.init, this handler runs on a background thread
 * for each push register result and forwards it to PushManager's listener. Success passes the
 * register id; failure passes -1 and a fixed message. While no listener is set, the result is only
 * logged.
 */
package com.nearme.wallet.push;

import com.nearme.common.lib.push.PushUtils;
import com.nearme.common.lib.utils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the push service's register results and hands them to PushManager's listener.
 */
public class PushEventHandler {

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRegisterResult(PushUtils.EventPush event) {
        LogUtil.w("PushEventHandler", "register result: " + event.isSuc);
        PushRegisterListener listener = PushManager.getInstance().listener;
        if (listener == null) {
            return;
        }
        if (event.isSuc) {
            listener.onSuccess(event.registerId);
        } else {
            listener.onFail(-1, "register failed");
        }
    }
}

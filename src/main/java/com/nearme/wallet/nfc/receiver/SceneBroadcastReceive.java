package com.nearme.wallet.nfc.receiver;

import com.coloros.sceneservice.sceneprovider.BaseSceneBroadcastReceiver;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.nfc.data.VerifyPswContract;

import org.greenrobot.eventbus.EventBus;

/**
 * Scene Sdk init Broadcast Receiver
 *
 */
public class SceneBroadcastReceive extends BaseSceneBroadcastReceiver {

    /**
     * Called once the scene service reports ready; the posted event lets subscribers start
     * password verification without a direct dependency on this receiver.
     */
    @Override
    public void sceneServiceInitSuccess() {
        EventBus.getDefault().post(new VerifyPswContract());
        LogUtil.w("SceneBroadcastReceive", "sceneServiceInitSuccess");
    }
}

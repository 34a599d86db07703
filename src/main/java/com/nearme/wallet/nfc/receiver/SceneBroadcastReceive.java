package com.nearme.wallet.nfc.receiver;

import com.coloros.sceneservice.sceneprovider.BaseSceneBroadcastReceiver;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.nfc.event.SceneAuthEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Scene Sdk init Broadcast Receiver
 *
 */
public class SceneBroadcastReceive extends BaseSceneBroadcastReceiver {

    /**
     * Called once the scene service reports ready; the posted event tells the auto-switch settings
     * that the scene service may be used.
     */
    @Override
    public void sceneServiceInitSuccess() {
        EventBus.getDefault().post(new SceneAuthEvent());
        LogUtil.w("SceneBroadcastReceive", "sceneServiceInitSuccess");
    }
}

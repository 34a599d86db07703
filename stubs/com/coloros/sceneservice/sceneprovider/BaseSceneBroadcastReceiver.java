/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the scene service's "ready" broadcast and reports it through sceneServiceInitSuccess. */
public abstract class BaseSceneBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_SCENE_SERVICE_INIT = "com.coloros.sceneservice.action.SCENE_SERVICE_INIT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_SCENE_SERVICE_INIT.equals(intent.getAction())) {
            sceneServiceInitSuccess();
        }
    }

    public void sceneServiceInitSuccess() {
    }
}

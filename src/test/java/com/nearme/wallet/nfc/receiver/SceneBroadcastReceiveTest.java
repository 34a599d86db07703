/*
 * Checks that the scene-service init broadcast, sent to the application, leads to exactly one
 * SceneAuthEvent on the default EventBus, which the test collects through its own subscriber
 * method.
 */
package com.nearme.wallet.nfc.receiver;

import android.content.Intent;

import com.nearme.wallet.nfc.event.SceneAuthEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SceneBroadcastReceiveTest {

    /**
     * Filled only by onSceneAuth; each test instance starts with an empty list, so the size counts
     * this broadcast alone.
     */
    private final List<SceneAuthEvent> events = new ArrayList<>();

    @Subscribe
    public void onSceneAuth(SceneAuthEvent event) {
        events.add(event);
    }

    @Test
    public void sceneServiceReadyBroadcastTellsTheAutoSwitchSettings() {
        EventBus.getDefault().register(this);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.coloros.sceneservice.action.SCENE_SERVICE_INIT"));
            // Broadcast delivery and the posted event run on the main looper, so without idling it
            // the list would still be empty at the assert.
            ShadowLooper.idleMainLooper();
            assertEquals(1, events.size());
        } finally {
            // Unregistering in finally keeps this instance off the shared default bus even when
            // the assert fails.
            EventBus.getDefault().unregister(this);
        }
    }
}

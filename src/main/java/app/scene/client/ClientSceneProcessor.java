/*
 * Provides a default scene processor whose own handling logs the scene id and finishes at once,
 * ignoring the bundle; toString reports its id and service list.
 */
package app.scene.client;

import app.scene.util.Logger;

import android.os.Bundle;

import com.coloros.sceneservice.sceneprovider.sceneprocessor.AbsSceneProcessor;

// Fallback processor used when the object factory supplies none for a scene.
public final class ClientSceneProcessor extends AbsSceneProcessor {
    /**
     * The scene id goes unchanged to the base class, which keeps it as mSceneId.
     */
    public ClientSceneProcessor(int sceneId) {
        super(sceneId);
    }

    @Override
    public final void handleBySelfInWorkThread(Bundle bundle) {
        Logger.info("BaseSceneProcessor", "handleBySelfInWorkThread sceneId:" + mSceneId);
        finish();
    }

    @Override
    public final String toString() {
        return "AbsSceneClientProcessor{mSceneId=" + mSceneId + ", mServiceList=" + mServiceList + '}';
    }
}

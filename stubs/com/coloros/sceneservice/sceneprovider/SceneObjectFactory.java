/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider;

import com.coloros.sceneservice.sceneprovider.sceneprocessor.AbsSceneProcessor;
import com.coloros.sceneservice.sceneprovider.service.BaseSceneService;

/**
 * Makes the app's processors and services for scene ids. The default factory makes none (callers
 * then fall back to their own processor).
 */
public class SceneObjectFactory {
    private static final SceneObjectFactory factory = new SceneObjectFactory();

    public static SceneObjectFactory getObjectFactory() {
        return factory;
    }

    public AbsSceneProcessor createSceneProcessor(int sceneId) {
        return null;
    }

    public BaseSceneService createService(int sceneId, String serviceId) {
        return null;
    }
}

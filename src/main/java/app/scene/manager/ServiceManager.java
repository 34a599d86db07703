/*
 * Holds one process-wide raw map from service id string to cached scene service, which
 * SceneProcessorManager fills and reads.
 */
package app.scene.manager;

import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    public ConcurrentHashMap services = new ConcurrentHashMap<>();
    public static final class ServiceManagerHolder {
        public static ServiceManager instance = new ServiceManager();

        public static ServiceManager getInstance() {
            return instance;
        }
    }

}

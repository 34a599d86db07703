/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider.service;

import android.os.Bundle;

import com.coloros.sceneservice.sceneprovider.callback.SubscribeCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service that handles the policy bundles of one or more scenes. Listeners (per scene id) are
 * told when the service has finished with a bundle.
 */
public abstract class BaseSceneService {
    public int mSceneId;
    public String mServiceId;
    public boolean mSubscribed;
    public final Map<Integer, ServiceListener> mServiceListeners = new ConcurrentHashMap<>();

    public void onCreate() {
    }

    /** Handles one bundle; the default does nothing and reports the service finished. */
    public void handleBundle(Bundle bundle) {
        finish();
    }

    /** Tells every listener that this service is done with the current bundle. */
    public void finish() {
        for (Map.Entry<Integer, ServiceListener> entry : mServiceListeners.entrySet()) {
            entry.getValue().onServiceFinished(entry.getKey(), mServiceId);
        }
    }

    public interface ServiceListener {
        void onServiceFinished(int sceneId, String serviceId);
    }

    /** Records on the service whether its subscription went through. */
    public static class ServiceSubscribeCallback implements SubscribeCallback {
        private final BaseSceneService service;

        public ServiceSubscribeCallback(BaseSceneService service, String serviceId) {
            this.service = service;
        }

        @Override
        public void onSubscribed() {
            service.mSubscribed = true;
        }

        @Override
        public void onSubscribeFailed() {
            service.mSubscribed = false;
        }
    }
}

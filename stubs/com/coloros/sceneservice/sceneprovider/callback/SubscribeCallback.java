/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider.callback;

/** Answer of the scene service to a service subscription. */
public interface SubscribeCallback {
    void onSubscribed();

    void onSubscribeFailed();
}

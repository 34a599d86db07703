/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider.callback;

import com.coloros.sceneservice.sceneprovider.api.CallResult;

/** Answers SceneAbilityApi.subscribeScene / unSubscribeScene. */
public interface SceneCallback {
    void onSubscribeSceneEnd(CallResult callResult);

    void onUnSubscribeSceneEnd(CallResult callResult);
}

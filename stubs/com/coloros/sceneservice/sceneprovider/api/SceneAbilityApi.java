/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider.api;

import android.os.Bundle;

import app.scene.manager.SceneProcessorManager;

import com.coloros.sceneservice.sceneprovider.callback.SceneCallback;
import com.coloros.sceneservice.sceneprovider.model.SceneInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Scene subscriptions of this app. Scene ids are passed comma separated; the stand-in keeps the
 * subscribed set in memory and answers each call at once with RESULT_SUCCESS (RESULT_FAIL for an
 * empty id list). Scenes the system reports reach the app through {@link #deliverScene}.
 */
public final class SceneAbilityApi {
    public static final SceneAbilityApi INSTANCE = new SceneAbilityApi();

    private final Set<String> subscribed = new LinkedHashSet<>();

    private SceneAbilityApi() {
    }

    public void subscribeScene(String sceneIds, SceneCallback callback) {
        List<String> ids = split(sceneIds);
        synchronized (subscribed) {
            subscribed.addAll(ids);
        }
        if (callback != null) {
            callback.onSubscribeSceneEnd(ids.isEmpty() ? CallResult.RESULT_FAIL : CallResult.RESULT_SUCCESS);
        }
    }

    public void unSubscribeScene(String sceneIds, SceneCallback callback) {
        List<String> ids = split(sceneIds);
        synchronized (subscribed) {
            subscribed.removeAll(ids);
        }
        if (callback != null) {
            callback.onUnSubscribeSceneEnd(ids.isEmpty() ? CallResult.RESULT_FAIL : CallResult.RESULT_SUCCESS);
        }
    }

    /**
     * The system scene service delivering a scene to this app (the host's call, as the system would): the scene id
     * and its policy data go to the SDK's processor manager, which hands them to the scene's processor or service.
     */
    public void deliverScene(int sceneId, Bundle policyData) {
        SceneProcessorManager.ProcessorManagerHolder.getInstance().handleSceneInfo(new SceneInfo(sceneId, policyData));
    }

    public List<String> getSubscribedSceneList() {
        synchronized (subscribed) {
            return new ArrayList<>(subscribed);
        }
    }

    private static List<String> split(String sceneIds) {
        List<String> ids = new ArrayList<>();
        if (sceneIds != null) {
            for (String id : sceneIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}

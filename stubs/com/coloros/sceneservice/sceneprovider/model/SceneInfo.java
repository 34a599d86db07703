/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider.model;

import android.os.Bundle;

/** A scene the service reports: its id and the policy data for it. */
public class SceneInfo {
    private final int sceneId;
    private final Bundle policyData;

    public SceneInfo(int sceneId, Bundle policyData) {
        this.sceneId = sceneId;
        this.policyData = policyData;
    }

    public int getSceneId() {
        return sceneId;
    }

    public Bundle getPolicyData() {
        return policyData;
    }
}

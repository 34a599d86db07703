/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.setting.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.coloros.sceneservice.setting.SettingConstant;

/** Opens the scene service's location picker for a place; the answer comes to onActivityResult. */
public final class SettingAbilityApi {
    public static final SettingAbilityApi INSTANCE = new SettingAbilityApi();
    public static final String ACTION_LOCATION_SELECTOR = "com.coloros.sceneservice.action.LOCATION_SELECTOR";

    private SettingAbilityApi() {
    }

    public boolean startLocationSelectorActivity(SettingConstant.Scene scene, int requestCode, Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_LOCATION_SELECTOR);
        intent.putExtra("scene", scene != null ? scene.name() : null);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

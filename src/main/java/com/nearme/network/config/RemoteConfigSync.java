/*
 * Copies each field of the JSON object stored in RemoteConfig under "common" into the common
 * string preferences through SPreferenceCommonHelper. sync applies the current values once, then
 * registers a listener on the "net_remote_config" preferences. Any later write there, such as a
 * newly fetched config, applies them again.
 */
package com.nearme.network.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Sync remote config to default
 */
public final class RemoteConfigSync {

    private static SharedPreferences prefs;
    public static final List<String> keys = new ArrayList<>();

    static {
        keys.add("common");
    }

    /**
     * Held in a static field because SharedPreferences keeps registered listeners only weakly;
     * without a strong reference the listener could be collected and stop firing.
     */
    public static SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            applyConfig(RemoteConfigSync.keys);
        }
    };

    public static void sync() {

        applyConfig(keys);

        prefs = AppUtil.getAppContext().getSharedPreferences("net_remote_config",
                Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(listener);

    }

    private static void applyConfig(List<String> configKeys) {

        if (configKeys == null || configKeys.size() == 0)
            return;

        for (String key : configKeys) {
            String configJsonStr = RemoteConfig.getString(key);
            LogUtil.i("configJsonStr=" + configJsonStr + " configKey=" + key);
            // An empty or absent value returns from the whole method, so keys later in the list
            // are not applied and existing helper values are left as they were.
            if (TextUtils.isEmpty(configJsonStr))
                return;
            try {
                JSONObject config = new JSONObject(configJsonStr);
                Iterator<String> iterator = config.keys();

                String theKey;
                while (iterator.hasNext()) {
                    theKey = iterator.next();
                    SPreferenceCommonHelper.setString(
                            AppUtil.getAppContext(), theKey, config.optString(theKey));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}

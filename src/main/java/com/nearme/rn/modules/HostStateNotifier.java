/*
 * Tells JavaScript when the host screen becomes active or goes to the background by emitting a
 * fintechAppStateChange device event that carries a view identifier and the state.
 */
package com.nearme.rn.modules;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.bundle.ReactManagerFactory;

public final class HostStateNotifier {

    public static void notifyHostStateChange(ReactInstanceManager reactInstMgr, ReactRootView reactRootView,
                                             boolean active) {
        LogUtil.e("reactnative", "onHostStateChange     " + active);
        // Skipped unless the factory reports an active activity for this manager.
        if (!ReactManagerFactory.hasActiveActivity(reactInstMgr)) {
            return;
        }
        final WritableMap params = new WritableNativeMap();
        // The root view's hash code serves as the bundle id; a null view sends an empty string.
        params.putString("bundleId", reactRootView == null ? "" : String.valueOf(reactRootView.hashCode()));
        params.putString("fintechAppState", active ? "active" : "background");
        reactInstMgr.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("fintechAppStateChange", params);
    }
}

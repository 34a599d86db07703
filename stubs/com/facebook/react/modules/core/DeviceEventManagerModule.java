/* Stand-in for React Native (DeviceEventManagerModule): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Holder of the JS device-event emitter. */
public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}

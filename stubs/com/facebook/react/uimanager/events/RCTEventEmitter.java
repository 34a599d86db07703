/* Stand-in for React Native (RCTEventEmitter): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/** Sends view events to JS. */
public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}

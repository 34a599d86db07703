/* Stand-in for React Native (ReactContextBaseJavaModule): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** Base of native modules that need the React context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext == null ? null : reactApplicationContext.getCurrentActivity();
    }

    /** Constants exported to JS under the module's name; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }
}

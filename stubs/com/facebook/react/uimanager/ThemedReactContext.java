/* Stand-in for React Native (ThemedReactContext): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The context views made for JS live in. */
public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
        initializeWithInstance(reactApplicationContext.getCatalystInstance());
        setCurrentActivity(reactApplicationContext.getCurrentActivity());
    }

    @Override
    public android.app.Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}

/* Stand-in for React Native (FrescoModule): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.fresco;

import com.facebook.imagepipeline.d.i;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The image module of React Native pages, with the app's image pipeline settings. */
public class FrescoModule implements NativeModule {
    private final ReactApplicationContext context;
    private final boolean clearOnDestroy;
    private final i config;

    public FrescoModule(ReactApplicationContext context, boolean clearOnDestroy, i config) {
        this.context = context;
        this.clearOnDestroy = clearOnDestroy;
        this.config = config;
    }

    public static i.a_2 getDefaultConfigBuilder(ReactContext context) {
        return i.a(context);
    }

    public i getConfig() {
        return config;
    }

    @Override
    public String getName() {
        return "FrescoModule";
    }
}

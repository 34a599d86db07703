/* Stand-in for React Native (FrescoModule): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.fresco;

import com.facebook.imagepipeline.d.i;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The image module of React Native pages; no images are drawn here, so its settings are not kept. */
public class FrescoModule implements NativeModule {
    public FrescoModule(ReactApplicationContext context, boolean clearOnDestroy, i config) {
    }

    public static i.a_2 getDefaultConfigBuilder(ReactContext context) {
        return i.a(context);
    }

    @Override
    public String getName() {
        return "FrescoModule";
    }
}

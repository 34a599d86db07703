/* Stand-in for React Native (FrescoModule): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.fresco;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The image module of React Native pages; no images are drawn here, so its settings are not kept. */
public class FrescoModule implements NativeModule {
    public FrescoModule(ReactApplicationContext context, boolean clearOnDestroy, ImagePipelineConfig config) {
    }

    public static ImagePipelineConfig.Builder getDefaultConfigBuilder(ReactContext context) {
        return ImagePipelineConfig.newBuilder(context);
    }

    @Override
    public String getName() {
        return "FrescoModule";
    }
}

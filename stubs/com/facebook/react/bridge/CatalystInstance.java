/* Stand-in for React Native (CatalystInstance): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

/** The running JS side of a React context: the bundles loaded into it. */
public interface CatalystInstance {
    void loadScriptFromAssets(AssetManager assetManager, String assetUrl, boolean loadSynchronously);

    void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously);

    boolean isDestroyed();
}

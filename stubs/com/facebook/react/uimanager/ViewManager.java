/* Stand-in for React Native (ViewManager): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Makes the native views of one JS component. */
public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public boolean needsCustomLayoutForChildren() {
        return false;
    }
}

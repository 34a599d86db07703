/* Stand-in for React Native (SimpleViewManager): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.uimanager;

import android.view.View;

/** Manager of views without JS children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}

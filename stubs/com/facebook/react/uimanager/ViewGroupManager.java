/* Stand-in for React Native (ViewGroupManager): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

/** Manager of views with JS children. */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
}

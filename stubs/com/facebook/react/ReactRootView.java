/* Stand-in for React Native (ReactRootView): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The view a React application is shown in. */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager instanceManager, String moduleName, Bundle initialProperties) {
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}

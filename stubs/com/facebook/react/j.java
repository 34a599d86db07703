/* Stand-in for React Native (the instance manager base (scrambled name j)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.b_2;

/** k() = current React context; a(activity) = host paused; a(activity, handler) = host resumed;
 * b(activity) = host created for the activity; c(activity) = host destroyed. */
public abstract class j {
    public abstract ReactContext k();

    public abstract void a(Activity activity);

    public abstract void a(Activity activity, b_2 backHandler);

    public abstract void b(Activity activity);

    public abstract void c(Activity activity);
}

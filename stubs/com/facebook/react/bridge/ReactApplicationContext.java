/* Stand-in for React Native (ReactApplicationContext): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import android.content.Context;

/** The React context of an application. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}

/*
 * Callback through which ReactBundleHost hands over the ready context, manager and root view after
 * a bundle loads.
 */
package com.nearme.rn.bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

public interface ReactInitListener {

    void onInstanceReady(ReactContext context, ReactInstanceManager instanceManager,
                         ReactRootView rootView);
}

/*
 * Hosts one React Native bundle. The constructor builds a ReactInstanceManager for the bundle name
 * and starts creating its ReactContext on the main thread. initReactRootView later loads the
 * bundle file once that context exists, and the resulting ReactRootView is handed to
 * contextListener. The volatile fields are written from React initialization callbacks and read
 * from other threads. When React Native is globally degraded or the manager cannot be built,
 * construction stops early and reactInstanceManager and reactContext stay null, so later calls
 * return without work. Load failures mark the bundle config degraded and are reported through
 * DegradeExceptionHandler.
 */
package com.nearme.rn.bundle;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.offline.respo.BundleConfig;
import com.nearme.rn.bundleinfo.BundleEntity;
import com.nearme.rn.bundleinfo.RnDegradeHelper;
import com.nearme.rn.init.ReactNativeUtil;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.webview.jsbridge.WebManager;

/**
 * rn host 容器
 *
 */
public final class ReactBundleHost {


    /**
     * Set only after a bundle file loads successfully; once it is true, initReactRootView ignores
     * further requests.
     */
    public volatile boolean bundleLoaded = false;
    public WebManager jsBridge;
    /**
     * view, context, instance 在运行RN的过程中一起创建
     */
    public volatile ReactRootView rootView;

    public volatile ReactContext reactContext;
    public volatile ReactInstanceManager reactInstanceManager;
    public String bundleName;
    private Application application;
    /**
     * Receives the ready context, manager and root view. If it is not set by the time loading
     * finishes, the created view simply stays in rootView.
     */
    public volatile ReactInitListener contextListener;

    public ReactBundleHost(Application application, String bundleName) {
        this.application = application;
        this.bundleName = bundleName;

        if (RnDegradeHelper.isRnDegraded()) {
            return;
        }

        jsBridge = new WebManager(this.application);

        final long time = System.currentTimeMillis();
        reactInstanceManager = ReactManagerFactory.createReactInstanceManager(this.application, bundleName);
        if (reactInstanceManager == null) {
            // Reports the failure as a degrade event for this bundle, and the host is left without
            // a manager.
            new DegradeExceptionHandler(bundleName).handleException(new RuntimeException("ReactInstanceManager is null"));
            return;
        }
        LogUtil.e("reactnative", "create reactInstanceManager cost time ====" + (System.currentTimeMillis() - time));

        // createReactContext refuses to run off the main thread, so a call from any other thread
        // is posted to the main thread instead.
        if (ThreadUtils.isMainThread()) {
            createReactContext();
            return;
        }

        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                createReactContext();
            }
        });
    }

    /**
     * Skips all work when a bundle is already loaded, the entity or its config is missing, or the
     * config is a common bundle. If the context already exists, the bundle loads immediately.
     * Otherwise a one-shot listener loads it when the manager reports the context as initialized.
     */
    public final void initReactRootView(final BundleEntity entity) {
        if (bundleLoaded) {
            return;
        }
        if (entity == null || entity.bundleConfig == null) {
            return;
        }
        if (entity.bundleConfig.isCommon()) {
            return;
        }

        if (reactContext != null) {
            loadBundleFile(entity);
            LogUtil.e("reactnative", "initReactRootView add just load bundle File");
            return;
        }

        if (reactInstanceManager != null) {
            reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext reactContext) {
                    LogUtil.e("reactnative", "initReactRootView addReactInstanceEventListener and load bundle File");
                    // Stores the context here too, because loadBundleFile returns without work
                    // while reactContext is null.
                    ReactBundleHost.this.reactContext = reactContext;
                    loadBundleFile(entity);
                    if (reactInstanceManager != null) {
                        // Removing itself stops a later context re-creation from loading the
                        // bundle a second time through this entity.
                        reactInstanceManager.removeReactInstanceEventListener(this);
                    }
                }
            });
            return;
        }

        LogUtil.e("reactnative", "initReactRootView reactInstanceManager is null");
    }

    /**
     * 这里要注意，必须在主线程中使用，否则会创建不成功
     */
    final void createReactContext() {
        if (!ThreadUtils.isMainThread()) {
            LogUtil.e("reactnative", "createReactContext operation not in ui thread, this will cause exception, just return");
            return;
        }
        final long startTime = System.currentTimeMillis();

        // One-shot listener that records the new context, logs how long creation took and then
        // unregisters itself.
        ReactInstanceManager.ReactInstanceEventListener createContextEventListener = new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                ReactBundleHost.this.reactContext = context;

                LogUtil.e("reactnative", "createReactContextInBackground cost time ====" + (System.currentTimeMillis() - startTime));
                if (reactInstanceManager != null) {
                    reactInstanceManager.removeReactInstanceEventListener(this);
                }
            }
        };

        // Starts creation only if none has started yet, or restarts it when the existing context
        // has no active catalyst instance. When a context is already active, nothing happens.
        if (reactInstanceManager != null) {
            if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                reactInstanceManager.addReactInstanceEventListener(createContextEventListener);
                reactInstanceManager.createReactContextInBackground();

                LogUtil.e("reactnative", "reactInstanceManager.createReactContextInBackground()");
            } else if (!isCatalystActive()) {
                reactInstanceManager.addReactInstanceEventListener(createContextEventListener);
                reactInstanceManager.recreateReactContextInBackground();

                LogUtil.e("reactnative", "reactInstanceManager.recreateReactContextInBackground()");
            }
        }
    }

    /**
     * Loads the entity's bundle file into the existing context, and does nothing unless both
     * context and manager are set. On success it creates a root view, marks the host loaded and,
     * if a listener is set, hands over the view. On failure it degrades the config and reports the
     * error.
     */
    final void loadBundleFile(BundleEntity entity) {
        BundleConfig config = entity.bundleConfig;
        String bundlePath = entity.bundlePath;
        String bundleType = entity.bundleType;
        // This local shadows the field, so the failure report below names the entity's bundle
        // rather than the host's.
        String bundleName = entity.bundleName;

        if (reactContext == null || reactInstanceManager == null) {
            return;
        }

        boolean loadBundleResult = ReactNativeUtil.loadBundleFile(reactContext, bundlePath, bundleType, reactInstanceManager);

        LogUtil.e("reactnative", "loadBundleFile loadBundleResult result  " + String.valueOf(loadBundleResult));
        if (loadBundleResult) {
            rootView = createReactRootView(entity);

            LogUtil.e("reactnative", "loadBundleFile  reactRootView  " + rootView);
            bundleLoaded = true;
            if (contextListener != null && rootView != null) {
                LogUtil.e("reactnative", "loadBundleFile  reactContextInitialListener  callback");
                contextListener.onInstanceReady(reactContext, reactInstanceManager, rootView);
                // The view now belongs to the listener, and clearing the field keeps it from
                // pointing at the view already handed over.
                rootView = null;

                // After 2000 ms, another root view is built on the main thread, but only if
                // context and manager are still set at that moment.
                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (reactContext != null && reactInstanceManager != null) {
                            // 预先创建下一个 rootView
                            rootView = createReactRootView(entity);
                        }
                    }
                }, 2000L);
            }
        } else {
            if (config != null) {
                // Marks this bundle's config as degraded before the failure is reported.
                config.setDegrade(true);
            }

            new DegradeExceptionHandler(bundleName).handleException(new RuntimeException("ReactInstanceManager loadBundleResult failed"));
        }
    }

    /**
     * True only when a context exists and it still has an active catalyst instance.
     */
    private boolean isCatalystActive() {
        return reactContext != null && reactContext.hasActiveCatalystInstance();
    }

    /**
     * Builds a view on the current reactContext and starts the "fintechRN" application with
     * arguments built from the entity and its degrade URL. The callers in this class check that
     * context and manager are set first.
     */
    public final ReactRootView createReactRootView(BundleEntity entity) {
        final long time = System.currentTimeMillis();
        ReactRootView reactRootView = new ReactRootView(reactContext);
        Bundle bundle = ReactNativeUtil.buildBundleArguments(entity, "", "", entity.degradeUrl);
        // Passes the new view's hash code as text under bundleId; for example, a hash of 12345
        // becomes "12345".
        bundle.putString("bundleId", String.valueOf(reactRootView.hashCode()));
        reactRootView.startReactApplication(reactInstanceManager, "fintechRN", bundle);

        LogUtil.e("reactnative", "reactRootView.startReactApplication cost time ====" + (System.currentTimeMillis() - time));
        return reactRootView;
    }
}

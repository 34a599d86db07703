/* Stand-in for React Native (ReactInstanceManagerBuilder): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/** Collects what a ReactInstanceManager is made of. */
public class ReactInstanceManagerBuilder {
    private Application application;
    private final List<ReactPackage> packages = new ArrayList<>();
    private String jsBundleFile;
    private String bundleAssetName;
    private boolean useDeveloperSupport;
    private NativeModuleCallExceptionHandler exceptionHandler;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String path) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        return this;
    }

    public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String file) {
        this.jsBundleFile = file;
        return this;
    }

    /**
     * In this stub the asset name only lets build pass its check and is never handed to the
     * manager, so no asset bundle is loaded, while React Native loads it when no bundle file is
     * set.
     */
    public ReactInstanceManagerBuilder setBundleAssetName(String assetName) {
        this.bundleAssetName = assetName;
        return this;
    }

    public ReactInstanceManager build() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (jsBundleFile == null && bundleAssetName == null && !useDeveloperSupport) {
            throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        }
        return new ReactInstanceManager(application, packages, jsBundleFile, exceptionHandler);
    }
}

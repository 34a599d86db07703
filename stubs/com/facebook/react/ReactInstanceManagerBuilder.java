/* Stand-in for React Native (ReactInstanceManagerBuilder (scrambled member names)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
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

    /** setApplication */
    public ReactInstanceManagerBuilder a(Application application) {
        this.application = application;
        return this;
    }

    /** setJSMainModulePath */
    public ReactInstanceManagerBuilder c(String path) {
        return this;
    }

    /** addPackage */
    public ReactInstanceManagerBuilder a(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    /** setUseDeveloperSupport */
    public ReactInstanceManagerBuilder a(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    /** setInitialLifecycleState */
    public ReactInstanceManagerBuilder a(LifecycleState state) {
        return this;
    }

    /** setNativeModuleCallExceptionHandler */
    public ReactInstanceManagerBuilder a(NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    /** setJSBundleFile */
    public ReactInstanceManagerBuilder b(String file) {
        this.jsBundleFile = file;
        return this;
    }

    /** setBundleAssetName */
    public ReactInstanceManagerBuilder a(String assetName) {
        this.bundleAssetName = assetName;
        return this;
    }

    /** build */
    public ReactInstanceManager a() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (jsBundleFile == null && bundleAssetName == null && !useDeveloperSupport) {
            throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        }
        return new ReactInstanceManager(application, packages, jsBundleFile, exceptionHandler);
    }
}

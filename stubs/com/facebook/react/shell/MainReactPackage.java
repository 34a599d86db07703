/* Stand-in for React Native (MainReactPackage): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The built-in modules, made one by one by name: getModule(name, ctx); subclasses replace some. */
public class MainReactPackage implements ReactPackage {
    /** Names of the built-in modules. */
    protected static final String[] MODULE_NAMES = {"FrescoModule"};

    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return null;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (String name : MODULE_NAMES) {
            NativeModule module = getModule(name, reactContext);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers() {
        return Collections.emptyList();
    }
}

/* Stand-in for React Native (the main React package (scrambled name d.b_2)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.d;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The built-in modules, made one by one by name: a(name, ctx); subclasses replace some. */
public class b_2 implements ReactPackage {
    /** Names of the built-in modules. */
    protected static final String[] MODULE_NAMES = {"FrescoModule"};

    public NativeModule a(String name, ReactApplicationContext reactContext) {
        return null;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (String name : MODULE_NAMES) {
            NativeModule module = a(name, reactContext);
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

/* Stand-in for the React Native library react-native-exception-handler: ReactNativeExceptionHandlerPackage (npm package of Java source the app uses). */
package com.masteratul.exceptionhandler;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** The library's package; its views and modules are drawn by JS, which does not run here. */
public class ReactNativeExceptionHandlerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers() {
        return Collections.emptyList();
    }
}

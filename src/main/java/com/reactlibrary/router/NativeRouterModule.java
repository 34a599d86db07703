/*
 * React Native module exposed to JS as "NativeRouter", offering a forward call by key and a
 * constants map that JS reads as properties of the module.
 */
package com.reactlibrary.router;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class NativeRouterModule extends ReactContextBaseJavaModule {

    public NativeRouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeRouter";
    }

    @ReactMethod
    public void forward(String key) {

    }

    public void forward(String key, Promise promise) {

    }

    @Override
    public Map<String, Object> getConstants() {
        // Each key maps to an empty string, and JS reads it as NativeRouter.CreditActivity or
        // NativeRouter.WalletSchema.
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("CreditActivity", "");
        m.put("WalletSchema", "");
        return m;
    }
}

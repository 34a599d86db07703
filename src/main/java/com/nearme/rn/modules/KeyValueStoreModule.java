/*
 * Lets JavaScript read and write string values kept through RnDegradeHelper, under the name
 * NativeStoreModule. Reads return missing keys as empty strings; writes store only string values
 * and skip empty keys or values. Every method acts only while the bridge has an active catalyst
 * instance, and otherwise returns without settling its promise.
 */
package com.nearme.rn.modules;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.bundleinfo.RnDegradeHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * RN data pre-store
 */
public class KeyValueStoreModule extends ReactContextBaseJavaModule {

    public KeyValueStoreModule(ReactApplicationContext reactAppContext) {
        super(reactAppContext);
    }

    @Override
    public String getName() {
        return "NativeStoreModule";
    }

    @ReactMethod
    public void value(String key,Promise promise) {
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()) {
            // Missing keys resolve to an empty string, so JavaScript cannot tell an absent key
            // from a stored empty value.
            String value = RnDegradeHelper.getString(getReactApplicationContext(), key, "");
            LogUtil.e("reactnative", "NativeStoreModule.key ====" + key);
            LogUtil.e("reactnative", "NativeStoreModule.value ====" + value);
            promise.resolve(value);
        }
    }

    @ReactMethod
    public void multipleValue(ReadableArray keys,Promise promise) {
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()) {
            WritableMap values = new WritableNativeMap();
            if (keys != null) {
                // Non-string entries in the key array are skipped and produce no entry in the
                // result, so ["a", 3] yields a map holding only a.
                for (Object object : keys.toArrayList()) {
                    if (object instanceof String) {
                        String value = RnDegradeHelper
                                .getString(getReactApplicationContext(), (String) object, "");
                        values.putString((String) object, value);
                    }
                }
            }
            promise.resolve(values);
        }
    }

    @ReactMethod
    public void set(String key,String value, Promise promise) {
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()) {
            // An empty key or value is not stored, yet the promise still resolves with the given
            // value, so callers see success either way.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                RnDegradeHelper.setString(key, value);
            }
            promise.resolve(value);
        }
    }

    @ReactMethod
    public void setMultiple(ReadableMap map,Promise promise) {
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()) {
            if (map != null) {
                Iterator<Map.Entry<String, Object>> iterator = map.getEntryIterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    // Only string values are stored; numbers, booleans and nested maps are dropped
                    // without notice, and the promise resolves with the whole input map
                    // regardless.
                    if (entry.getValue() instanceof String ) {
                        RnDegradeHelper.setString(entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            promise.resolve(map);
        }
    }
}

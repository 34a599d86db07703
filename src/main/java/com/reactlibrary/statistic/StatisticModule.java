/*
 * React Native module exposed to JS as "NativeStatistic", whose single method takes an event type,
 * an event name, a parameter map and a callback.
 */
package com.reactlibrary.statistic;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class StatisticModule extends ReactContextBaseJavaModule {

    public StatisticModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeStatistic";
    }

    @ReactMethod
    public void statistic(String type, String event, ReadableMap param, Callback callback) {

    }

}

/*
 * Forwards statistic events from JavaScript to the app's StatisticManager under the name
 * NativeStatistic. Every value in the info map must be a string; if any is not, the whole event is
 * dropped and the error callback receives the offending keys instead.
 */
package com.nearme.rn.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * RN statistic
 */
public class StatisticModule extends ReactContextBaseJavaModule {

    public StatisticModule(ReactApplicationContext reactAppContext) {
        super(reactAppContext);
    }

    @Override
    public String getName() {
        return "NativeStatistic";
    }

    @ReactMethod
    public void statistic(String logTag, String eventId, ReadableMap infoMap, Callback errorCallBack) {
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()) {
            Map<String, String> info = new HashMap<String, String>();
            StringBuilder unsupport = new StringBuilder();
            if (infoMap != null) {
                // Copying to a HashMap lets each value be type-checked; numbers, booleans, nulls
                // and nested maps all count as unsupported.
                HashMap<String, Object> map = infoMap.toHashMap();
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    Object value = map.get(key);
                    if (value instanceof String) {
                        info.put(key, (String) value);
                    } else {
                        unsupport.append(key).append("");
                    }
                }
            }
            // One unsupported key rejects the whole event, so {a: "x", b: 1} reports b and sends
            // nothing.
            if (unsupport.length() > 0) {
                errorCallBack.invoke("ERROR_MAP_VALUE_TYPE", "Param type only can be String:\\n" + unsupport.toString());
            } else {
                // A new manager is created for each event.
                StatisticManager manager = new StatisticManager();
                manager.onStat(logTag, eventId, info);
            }
        }
    }
}

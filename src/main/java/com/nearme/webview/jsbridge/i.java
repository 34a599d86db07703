/*
 * JsBridgeRouter that recognizes four bridge classes by fully qualified name, wraps each in its
 * matching registry and indexes it. find fills two maps: the registry under the full class name,
 * and the simple class name pointing to the full name. The name-based lookups go from simple name
 * to full name to registry, so they succeed only after find has run for that bridge.
 */
package com.nearme.webview.jsbridge;

import android.text.TextUtils;

import com.nearme.wallet.web.js.DeviceInfoJsRegistry;
import com.nearme.wallet.web.js.JsMethodRegistry;
import com.nearme.wallet.web.js.MetroMapJsRegistry;
import com.nearme.wallet.web.js.RechargeJsRegistry;

import java.util.HashMap;
import java.util.Map;

// Instantiated reflectively by name from JsBridge
public class i implements JsBridgeRouter{
    @Override
    public final JsMethodTable find(FragmentWebBridge method) {
        final String className = method.getClass().getName();
        final String justName = method.getClass().getSimpleName();

        // An unmatched class returns null with nothing cached; a repeat find for the same class
        // replaces the earlier registry.
        switch (className) {
            case "com.nearme.wallet.web.js.JSInterfaceMethod":
                DeviceInfoJsRegistry deviceInfoJsRegistry = new DeviceInfoJsRegistry(method);
                handlerCache.put(className, deviceInfoJsRegistry);
                nameMap.put(justName, className);
                return deviceInfoJsRegistry;
            case "com.nearme.wallet.web.js.JSCommondMethod":
                JsMethodRegistry jsMethodRegistry = new JsMethodRegistry(method);
                handlerCache.put(className, jsMethodRegistry);
                nameMap.put(justName, className);
                return jsMethodRegistry;
            case "com.nearme.wallet.web.js.RechargeNativeMethod":
                RechargeJsRegistry rechargeJsRegistry = new RechargeJsRegistry(method);
                handlerCache.put(className, rechargeJsRegistry);
                nameMap.put(justName, className);
                return rechargeJsRegistry;
            case "com.nearme.wallet.web.js.JSMetroMapMethod":
                MetroMapJsRegistry metroMapJsRegistry = new MetroMapJsRegistry(method);
                handlerCache.put(className, metroMapJsRegistry);
                nameMap.put(justName, className);
                return metroMapJsRegistry;
        }

        return null;
    }

    private Map<String, JsMethodTable> handlerCache = new HashMap<>();
    private Map<String, String> nameMap = new HashMap<>();


    @Override
    public final String resolveClassName(String nameKey) {
        // An empty or unregistered key gives null.
        if (!TextUtils.isEmpty(nameKey) && nameMap.containsKey(nameKey)) {
            return nameMap.get(nameKey);
        }
        return null;
    }

    @Override
    public final MethodInfo getMethodInfo(String nameKey, String methodName) {
        // Example: after find on a JSCommondMethod bridge, key JSCommondMethod with
        // useNativeInputResource maps to com.nearme.wallet.web.js.JSCommondMethod, and that
        // class's JsMethodRegistry is asked for the method. Empty arguments or an unknown key give
        // null.
        if (TextUtils.isEmpty(nameKey) || TextUtils.isEmpty(methodName) || !nameMap.containsKey(nameKey)) {
            return null;
        }
        String className = nameMap.get(nameKey);

        if (handlerCache.containsKey(className)) {
            return handlerCache.get(className).findMethod(methodName);
        }

        return null;
    }
}

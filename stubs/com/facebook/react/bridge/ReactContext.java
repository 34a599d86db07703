/* Stand-in for React Native (ReactContext): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A React context: the app context with the current activity, the JS side (catalyst instance)
 * and the JS modules native code calls. Calls on JS modules do nothing, since no JS runs.
 */
public class ReactContext extends ContextWrapper {
    private volatile CatalystInstance catalystInstance;
    private WeakReference<Activity> currentActivity;
    private final Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance instance) {
        this.catalystInstance = instance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return catalystInstance != null && !catalystInstance.isDestroyed();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> moduleInterface) {
        Object module = jsModules.get(moduleInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                return "toString".equals(method.getName()) ? moduleInterface.getSimpleName() : null;
                            }
                            return null;
                        }
                    });
            jsModules.put(moduleInterface, module);
        }
        return (T) module;
    }
}

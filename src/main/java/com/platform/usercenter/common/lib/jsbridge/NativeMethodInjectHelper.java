package com.platform.usercenter.common.lib.jsbridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the classes whose @JSBridgeInterface methods pages may call, and hands those methods
 * to JsCallJava on inject().
 */
public class NativeMethodInjectHelper {
    private static final NativeMethodInjectHelper INSTANCE = new NativeMethodInjectHelper();
    private final List<Class<?>> mClasses = new ArrayList<>();

    private NativeMethodInjectHelper() {
    }

    public static NativeMethodInjectHelper getInstance() {
        return INSTANCE;
    }

    public synchronized NativeMethodInjectHelper clazz(Class<?> clazz) {
        if (clazz != null && !mClasses.contains(clazz)) {
            mClasses.add(clazz);
        }
        return this;
    }

    /** Registers the bridge methods of the collected classes. */
    public synchronized void inject() {
        for (Class<?> clazz : mClasses) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(JSBridgeInterface.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 4) {
                    JsCallJava.register(clazz, method);
                }
            }
        }
    }
}

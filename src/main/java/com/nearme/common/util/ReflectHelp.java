package com.nearme.common.util;

import java.lang.reflect.Method;

/**
 * Reflection on hidden platform classes; each lookup answers null where the class or method is
 * missing or the call fails.
 */
public final class ReflectHelp {
    private ReflectHelp() {
    }

    public static Class getClassFromName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object invokeStatic(Class clazz, String methodName, Class[] parameterTypes, Object[] args) {
        if (clazz == null) {
            return null;
        }
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}

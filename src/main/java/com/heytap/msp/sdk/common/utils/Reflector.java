/*
 * Fluent helper that invokes a static method by reflection: on picks the class, method looks up
 * and unlocks a declared method, and call invokes it. method must run before call.
 */
package com.heytap.msp.sdk.common.utils;

import java.lang.reflect.Method;

/**
 * Calls a static method found by reflection: on(Class).method(name, types).call(args).
 */
public class Reflector {
    private final Class<?> mClass;
    private Method mMethod;

    private Reflector(Class<?> clazz) {
        mClass = clazz;
    }

    public static Reflector on(Class<?> clazz) {
        return new Reflector(clazz);
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Finds only methods declared on this class, private ones included, not inherited ones.
        mMethod = mClass.getDeclaredMethod(name, parameterTypes);
        mMethod.setAccessible(true);
        return this;
    }

    public Object call(Object... args) throws Exception {
        if (mMethod == null) {
            throw new NoSuchMethodException("no method chosen on " + mClass.getName());
        }
        // The null receiver limits this to static methods; an instance method throws here.
        return mMethod.invoke(null, args);
    }
}

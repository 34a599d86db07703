package com.heytap.statistics.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reflection lookups (classes, methods, fields), each done once and then kept.
 */
public final class ReflectionCache {
    private static final ReflectionCache INSTANCE = new ReflectionCache();

    private final Map<String, Class<?>> classes = new ConcurrentHashMap<>();
    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Map<String, Field> fields = new ConcurrentHashMap<>();

    private ReflectionCache() {
    }

    public static ReflectionCache build() {
        return INSTANCE;
    }

    public Class<?> forName(String className) throws ClassNotFoundException {
        return forName(className, true);
    }

    public Class<?> forName(String className, boolean initialize) throws ClassNotFoundException {
        Class<?> clazz = classes.get(className);
        if (clazz == null) {
            clazz = Class.forName(className, initialize, ReflectionCache.class.getClassLoader());
            classes.put(className, clazz);
        }
        return clazz;
    }

    public Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        String key = clazz.getName() + '#' + name + Arrays.toString(parameterTypes);
        Method method = methods.get(key);
        if (method == null) {
            method = clazz.getMethod(name, parameterTypes);
            methods.put(key, method);
        }
        return method;
    }

    public Field getDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
        String key = clazz.getName() + '#' + name;
        Field field = fields.get(key);
        if (field == null) {
            field = clazz.getDeclaredField(name);
            fields.put(key, field);
        }
        return field;
    }
}

package com.nearme.serialize;

import io.protostuff.o;
import io.protostuff.runtime.al;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaCache {
    private static ConcurrentHashMap<Class<?>, o<?>> schemas = new ConcurrentHashMap<>();

    /**
     * Caches one schema per class; a race may build a schema twice, and the later put simply
     * overwrites the earlier one.
     */
    public static <T> o<T> getSchema(Class<T> cls) {
        o<T> schema = (o<T>) schemas.get(cls);
        if (schema == null) {
            schema = al.a(cls);
            schemas.put(cls, schema);
        }
        return schema;
    }
}

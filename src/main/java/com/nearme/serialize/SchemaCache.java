/*
 * Caches one protostuff runtime schema per class, built by RuntimeSchema.getSchema on the first
 * miss.
 */
package com.nearme.serialize;

import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaCache {
    private static ConcurrentHashMap<Class<?>, Schema<?>> schemas = new ConcurrentHashMap<>();

    public static <T> Schema<T> getSchema(Class<T> cls) {
        Schema<T> schema = (Schema<T>) schemas.get(cls);
        // Two threads that miss together may each build a schema; the later put replaces the
        // earlier one.
        if (schema == null) {
            schema = RuntimeSchema.getSchema(cls);
            schemas.put(cls, schema);
        }
        return schema;
    }
}

package com.platform.usercenter.common.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads and writes a bean with plain reflective Gson (field names as JSON names), for beans whose
 * index-based Gson adapter has no generated field code. The plain Gson has no custom adapters, so
 * it never calls back into the bean's own adapter.
 */
public final class PlainJson {

    private static final Gson PLAIN = new Gson();

    private PlainJson() {
    }

    public static void write(JsonWriter writer, Object bean) throws IOException {
        if (bean == null) {
            writer.nullValue();
            return;
        }
        PLAIN.toJson(bean, bean.getClass(), writer);
    }

    /** Reads the next JSON value into the fields of {@code bean}; members not in the JSON keep their values. */
    public static void readInto(JsonReader reader, Object bean) throws IOException {
        JsonElement element = Streams.parse(reader);
        if (element == null || element.isJsonNull() || bean == null) {
            return;
        }
        Object parsed = PLAIN.fromJson(element, bean.getClass());
        if (parsed == null) {
            return;
        }
        for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(parsed);
                    if (value != null && !field.getType().isPrimitive() || element.isJsonObject()
                            && element.getAsJsonObject().has(field.getName())) {
                        field.set(bean, value);
                    }
                } catch (IllegalAccessException e) {
                    UCLogUtil.e("PlainJson: " + e);
                }
            }
        }
    }
}

package com.nearme.serialize.protostuff;

import com.nearme.serialize.ObjectCodec;
import com.nearme.serialize.SchemaCache;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.runtime.RuntimeEnv;

import java.lang.reflect.Field;

public final class ProtostuffCodec implements ObjectCodec {
    public static boolean nonFinalPojosEnabled;

    /**
     * Reflection flips the static flag MORPH_NON_FINAL_POJOS on RuntimeEnv only when the system
     * property is "true"; any failure is printed and the codec still works with the flag unchanged.
     */
    public ProtostuffCodec() {
        // 系统属性开启时，通过反射把 RuntimeEnv 的静态开关 MORPH_NON_FINAL_POJOS 置为 true
        try {
            if (Boolean.parseBoolean(System.getProperty("MORPH_NON_FINAL_POJOS_ANDROID", "false"))) {
                Field declaredField = RuntimeEnv.class.getField("MORPH_NON_FINAL_POJOS");
                declaredField.setAccessible(true);
                declaredField.set(null, Boolean.TRUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> byte[] serialize(T t) {
        // Uses the runtime class of t, so a null t throws NullPointerException before any buffer
        // is taken.
        Class cls = t.getClass();
        LinkedBuffer buffer = LinkedBuffer.allocate();
        try {
            return ProtostuffIOUtil.toByteArray(t, SchemaCache.getSchema(cls), buffer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // The buffer is released on both success and failure so it can be reused.
            buffer.clear();
        }
    }

    @Override
    public <T> T deserialize(byte[] bArr, Class<T> cls, T t) {
        try {
            // Fills the caller's t in place and returns that same instance; any failure, including
            // an Error, is wrapped in IllegalStateException.
            ProtostuffIOUtil.mergeFrom(bArr, t, SchemaCache.getSchema(cls));
            return t;
        } catch (Throwable th) {
            throw new IllegalStateException(th);
        }
    }

}

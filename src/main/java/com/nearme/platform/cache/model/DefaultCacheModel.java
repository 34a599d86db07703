/*
 * Turns cache keys into names and values into bytes and back: a key is named by the MD5 of its
 * String.valueOf text in UTF-8, and a value round-trips through Java serialization.
 */
package com.nearme.platform.cache.model;

import com.nearme.platform.cache.core.CacheModel;
import com.nearme.platform.cache.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Names a key by the MD5 of its text and stores values by Java serialization.
 */
public class DefaultCacheModel implements CacheModel<Object, Object> {

    @Override
    public String keyName(Object key) {
        // A null key gives the text "null", so it gets the same name as the string "null".
        return IoUtils.md5(String.valueOf(key).getBytes(IoUtils.UTF_8));
    }

    @Override
    public byte[] toBytes(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        // The object stream is closed before the bytes are taken, which flushes its buffered data
        // into them.
        return bytes.toByteArray();
    }

    @Override
    public Object fromBytes(byte[] data) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }
}

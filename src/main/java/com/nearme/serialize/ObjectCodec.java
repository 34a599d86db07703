/*
 * Turns objects into bytes and fills a given target back from bytes.
 */
package com.nearme.serialize;

public interface ObjectCodec {

    <T> byte[] serialize(T obj);

    <T> T deserialize(byte[] bytes, Class<T> cls, T target);
}

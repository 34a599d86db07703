package com.nearme.platform.cache.core;

/**
 * How a cache names its keys and turns its values into bytes and back.
 */
public interface CacheModel<K, V> {
    String keyName(K key);

    byte[] toBytes(V value) throws Exception;

    V fromBytes(byte[] data) throws Exception;
}

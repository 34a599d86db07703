package com.nearme.cache;

/**
 * Generic cache contract. The key and value types are chosen per call, so callers must read back
 * with the same types they stored.
 */
public interface Cache {
    /**
     * 存入缓存
     */
    <K, V> void put(K key, V value);

    /**
     * 存入缓存，并指定缓存时间
     *
     * @param maxAge 缓存时间
     */
    <K> void putWithExpire(K key, K value, int maxAge);

    /**
     * 从缓存中，获取指定的key的缓存内容
     */
    <K, V> V get(K key);
}

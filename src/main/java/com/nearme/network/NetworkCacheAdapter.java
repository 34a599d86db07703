/*
 * Adapts a Cache to the CacheStore interface by forwarding each put, TTL put and get call
 * unchanged, so keys, values and TTLs reach the wrapped Cache exactly as given.
 */
package com.nearme.network;

import com.nearme.cache.Cache;
import com.nearme.network.cache.CacheStore;

/**
 * Thin pass-through from CacheStore to Cache. The TTL unit is whatever Cache.putWithExpire
 * expects.
 */
public final class NetworkCacheAdapter implements CacheStore {

    final Cache cache;

    public NetworkCacheAdapter(Cache cache) {
        this.cache = cache;
    }

    @Override
    public final <K, V> void put(K key, V value) {
        this.cache.put(key, value);
    }

    @Override
    public final <K> void putWithTtl(K key, K value, int timeToLive) {
        this.cache.putWithExpire(key, value, timeToLive);
    }

    @Override
    public final <K, V> V get(K key) {
        // The cast is unchecked, so a V that doesn't match the stored object fails only where the
        // caller uses the result.
        return (V) this.cache.get(key);
    }
}

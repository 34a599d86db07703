package com.nearme.network;

import com.nearme.cache.Cache;
import com.nearme.network.cache.CacheStore;

/**
 * Same pass-through to Cache. A wrong V at the call site fails with ClassCastException only where
 * the value is used.
 */
public final class CertificateCacheAdapter implements CacheStore {
    final Cache cache;

    public CertificateCacheAdapter(Cache cache) {
        this.cache = cache;
    }

    @Override
    public final <K, V> void put(K key, V value) {
        this.cache.put(key, value);
    }

    @Override
    public final <K> void putWithTtl(K key, K value, int ttl) {
        this.cache.putWithExpire(key, value, ttl);
    }

    @Override
    public final <K, V> V get(K key) {
        return (V) this.cache.get(key);
    }
}

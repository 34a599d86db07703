/*
 * Forwards CacheStore calls unchanged to a wrapped Cache; this is the same pass-through as the
 * other cache adapters.
 */
package com.nearme.network;

import com.nearme.cache.Cache;
import com.nearme.network.cache.CacheStore;

public final class OfflineCacheAdapter implements CacheStore {
    final Cache cache;

    public OfflineCacheAdapter(Cache cache) {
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
        // The cast is unchecked, so a wrong V fails only where the value is used.
        return (V) this.cache.get(key);
    }
}

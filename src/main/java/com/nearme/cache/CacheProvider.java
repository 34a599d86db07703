/*
 * Returns a Cache by name; BaseCacheManager answers through getMemoryCache.
 */
package com.nearme.cache;

public interface CacheProvider {
    Cache getCache(String name);
}

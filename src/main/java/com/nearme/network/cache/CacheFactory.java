package com.nearme.network.cache;

/**
 * Hands out the network caches by slot: 0 memory, 1 responses (ETag), 2 certificates.
 */
public interface CacheFactory {

	CacheStore getCache(int type);
}

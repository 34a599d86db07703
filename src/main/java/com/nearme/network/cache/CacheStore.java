package com.nearme.network.cache;

/**
 * A key-value cache the network layer keeps responses and certificates in.
 */
public interface CacheStore {

	<K, V> void put(K key, V value);

	<K> void putWithTtl(K key, K value, int timeToLive);

	<K, V> V get(K key);
}

package com.nearme.common.storage;

import java.util.Map;

/**
 * A key-value store: insert, delete, update and query one entry, several, or all.
 */
public interface IStorage<K, V> {

    void insert(K key, V value);

    V delete(K key);

    void update(K key, V value);

    void insert(Map<K, V> map);

    Map<K, V> delete(K... keys);

    void update(Map<K, V> map);

    V query(K key);

    Map<K, V> query(K... keys);

    Map<K, V> query();
}

package com.nearme.common.storage;

import java.util.Map;

/**
 * Told of every insert, change and delete in a store, for one entry or several.
 */
public interface IStatusListener<K, V> {

    void onInsert(K key, V value);

    void onInsert(Map<K, V> map);

    void onChange(K key, V value);

    void onChange(Map<K, V> map);

    void onDelete(K key, V value);

    void onDelete(Map<K, V> map);
}

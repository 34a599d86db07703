/*
 * An in-memory IStorage backed by a ConcurrentHashMap. Single-key writes map straight to put and
 * remove. Batch and multi-key calls skip null or empty input, and multi-key calls build a new
 * HashMap holding only the keys that are present.
 */
package com.nearme.common.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryStorage<K, V> implements IStorage<K, V> {
    /**
     * ConcurrentHashMap rejects null keys and values, so a single insert or update with either
     * null throws NullPointerException.
     */
    private Map<K, V> mMap = new ConcurrentHashMap<K, V>();
    
    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#insert(java.lang.Object,
     * java.lang.Object)
     */
    public void insert(K key, V value) {
        mMap.put(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#delete(java.lang.Object)
     */
    public V delete(K key) {
        return mMap.remove(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#update(java.lang.Object,
     * java.lang.Object)
     */
    public void update(K key, V value) {
        mMap.put(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#insert(java.util.Map)
     */
    public void insert(Map<K, V> map) {
        // A null or empty batch is ignored rather than passed to putAll.
        if (map != null && map.isEmpty() == false) {
            mMap.putAll(map);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#delete(K[])
     */
    public Map<K, V> delete(K... key) {
        // A null or empty key array returns null, not an empty map.
        if (key == null || key.length == 0) {
            return null;
        }
        
        Map<K, V> map = new HashMap<K, V>();
        for (K k : key) {
            // Keys that are absent are left out of the result, so the returned map can be smaller
            // than the key array. A null element throws NullPointerException from containsKey.
            if (contain(k)) {
                map.put(k, mMap.remove(k));
            }
        }
        return map;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#update(java.util.Map)
     */
    public void update(Map<K, V> map) {
        if (map != null && map.isEmpty() == false) {
            mMap.putAll(map);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query(java.lang.Object)
     */
    public V query(K key) {
        // Guards the null key, because ConcurrentHashMap.get(null) would throw.
        if (key == null) {
            return null;
        }
        return mMap.get(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query(K[])
     */
    public Map<K, V> query(K... key) {
        if (key == null || key.length == 0) {
            return null;
        }
        Map<K, V> map = new HashMap<K, V>();
        for (K k : key) {
            if (contain(k)) {
                map.put(k, mMap.get(k));
            }
        }
        return map;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query()
     */
    public Map<K, V> query() {
        // Returns the live backing map itself, so changes made to the result change the storage.
        return mMap;
    }
    
    private boolean contain(K key) {
        return mMap.containsKey(key);
    }

}

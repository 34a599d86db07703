package com.nearme.platform.cache.core;

import com.nearme.platform.cache.CacheConfig;
import com.nearme.platform.cache.entry.CacheEntry;

/**
 * A cache of entries by name; the typed put/get convert keys and values through the CacheModel. A
 * null value removes the key, and an entry read after its expiry time is removed and missed.
 */
public abstract class AbstractCache {
    protected final CacheModel model;

    public AbstractCache(CacheModel model) {
        this.model = model;
    }

    public void configure(CacheConfig config) {
    }

    public abstract void initialize();

    public abstract void put(String name, CacheEntry entry);

    public abstract CacheEntry get(String name);

    public abstract boolean remove(String name);

    public abstract void flush();

    public abstract long size();

    public abstract void trimToSize(long size);

    /** Drops every entry. */
    public abstract void clear();

    /** The key a lookup uses: keys are named by the model, so the key itself. */
    public <K> K buildKey(K key) {
        return key;
    }

    public <K, V> void put(K key, V value) {
        putWithExpire(key, value, 0);
    }

    /**
     * @param maxAge seconds the value stays valid, 0 or less for no expiry
     */
    public <K, V> void putWithExpire(K key, V value, int maxAge) {
        String name = model.keyName(key);
        if (value == null) {
            remove(name);
            return;
        }
        CacheEntry entry = new CacheEntry();
        try {
            entry.data = model.toBytes(value);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot store " + value.getClass().getName(), e);
        }
        entry.timestamp = maxAge > 0 ? System.currentTimeMillis() + maxAge * 1000L : 0;
        put(name, entry);
    }

    public <K, V> V get(K key) {
        String name = model.keyName(key);
        CacheEntry entry = get(name);
        if (entry == null) {
            return null;
        }
        if (entry.timestamp > 0 && entry.timestamp < System.currentTimeMillis()) {
            remove(name);
            return null;
        }
        try {
            return (V) model.fromBytes(entry.data);
        } catch (Exception e) {
            remove(name);
            return null;
        }
    }
}

/*
 * Holds CacheEntry objects in an access-ordered map under the byte limit from
 * CacheConfig.memoryLimit. size is kept as the sum of the entries' data lengths. put replaces any
 * old entry, adds the new one, then trims least recently used entries until the total fits. The
 * methods that touch the map synchronize on the cache.
 */
package com.nearme.platform.cache.memory;

import com.nearme.platform.cache.CacheConfig;
import com.nearme.platform.cache.core.AbstractCache;
import com.nearme.platform.cache.core.CacheModel;
import com.nearme.platform.cache.entry.CacheEntry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries in memory, least recently used first out once their bytes pass the memory limit.
 */
public class MemoryCache extends AbstractCache {
    private final LinkedHashMap<String, CacheEntry> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Stays 0 until configure runs, so a put before that trims the map straight back down as soon
     * as the entry holds any bytes.
     */
    private long maxSize;
    private long size;

    public MemoryCache(CacheModel model) {
        super(model);
    }

    @Override
    public void configure(CacheConfig config) {
        super.configure(config);
        this.maxSize = config.memoryLimit;
    }

    @Override
    public void initialize() {
    }

    @Override
    public synchronized void put(String name, CacheEntry entry) {
        // Removing first takes the old entry's bytes out of size before the new ones are added, so
        // replacing a key never counts it twice.
        remove(name);
        entries.put(name, entry);
        // entry.data must be non-null; a null array throws NullPointerException here, after the
        // entry is already in the map.
        size += entry.data.length;
        trimToSize(maxSize);
    }

    @Override
    public synchronized CacheEntry get(String name) {
        return entries.get(name);
    }

    @Override
    public synchronized boolean remove(String name) {
        CacheEntry old = entries.remove(name);
        if (old != null) {
            size -= old.data.length;
        }
        return old != null;
    }

    @Override
    public void flush() {
    }

    @Override
    public synchronized long size() {
        return size;
    }

    @Override
    public void clear() {
        trimToSize(0);
    }

    @Override
    public synchronized void trimToSize(long limit) {
        // The iterator starts at the least recently used entry. With limit 100, size 160 and
        // lengths 40, 30 and 90 in that order, it removes 40 and 30 and stops at 90.
        Iterator<Map.Entry<String, CacheEntry>> eldest = entries.entrySet().iterator();
        while (size > limit && eldest.hasNext()) {
            size -= eldest.next().getValue().data.length;
            eldest.remove();
        }
    }
}

package com.nearme.platform.cache.disk;

import com.nearme.platform.cache.CacheConfig;
import com.nearme.platform.cache.core.CacheModel;
import com.nearme.platform.cache.entry.CacheEntry;
import com.nearme.platform.cache.memory.MemoryCache;

/**
 * A disk cache with a memory cache in front: reads are served from memory when they can, and what is
 * read from disk is kept in memory; trimming only shrinks the memory layer.
 */
public class DiskWithMemoryCache extends DiskCache {
    private final MemoryCache memory;

    public DiskWithMemoryCache(CacheModel model) {
        super(model);
        memory = new MemoryCache(model);
    }

    @Override
    public void configure(CacheConfig config) {
        super.configure(config);
        memory.configure(config);
    }

    @Override
    public void put(String name, CacheEntry entry) {
        memory.put(name, entry);
        super.put(name, entry);
    }

    @Override
    public CacheEntry get(String name) {
        CacheEntry entry = memory.get(name);
        if (entry == null) {
            entry = super.get(name);
            if (entry != null) {
                memory.put(name, entry);
            }
        }
        return entry;
    }

    @Override
    public boolean remove(String name) {
        memory.remove(name);
        return super.remove(name);
    }

    @Override
    public void clear() {
        memory.clear();
        super.clear();
    }

    @Override
    public void trimToSize(long size) {
        memory.trimToSize(size);
    }
}

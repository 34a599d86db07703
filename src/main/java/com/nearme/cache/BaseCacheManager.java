/*
 * Keeps named Cache instances in maps. Each one is created on first request in a directory for
 * that name, and the caches shrink when Android reports memory pressure. init stores the Context
 * and registers for ComponentCallbacks2, after which onLowMemory and onTrimMemory go to
 * clearMemory and trimMemory; release empties all three maps and unregisters. getCache and
 * getMemoryCache return disk caches with a memory layer, while getDiskCache returns disk-only
 * caches kept in the public diskCaches map.
 */
package com.nearme.cache;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.platform.cache.core.AbstractCache;

import java.util.HashMap;
import java.util.Map;

public class BaseCacheManager implements ComponentCallbacks2, CacheProvider {
    /**
     * Instances handed out by getMemoryCache, keyed by name; once clearMemory drops them, the next
     * request for a name builds a new one.
     */
    private final HashMap<String, Cache> cachesByName = new HashMap<String, Cache>();
    private final HashMap<String, Cache> memoryCaches = new HashMap<String, Cache>();
    private Context context;

    public final void init(Context context) {
        this.context = context;
        context.registerComponentCallbacks(this);
    }

    public final void release() {
        memoryCaches.clear();
        cachesByName.clear();
        diskCaches.clear();

        // The null check lets release run even if init was never called.
        if (context != null) context.unregisterComponentCallbacks(this);
    }

    public final Cache getMemoryCache(String name) {
        if (TextUtils.isEmpty(name)) return null;

        Cache cache = cachesByName.get(name);
        if (cache != null) return cache;

        // On first request for a name, a cache is built in that name's directory and stored, so
        // later requests get the same instance until a clear.
        cache = createCache(getCacheDirectory(name));
        cachesByName.put(name, cache);
        return cache;
    }

    public final Cache getDiskCache(String name) {
        if (TextUtils.isEmpty(name)) return null;

        Cache cache = diskCaches.get(name);
        if (cache != null) return cache;

        String directory = getCacheDirectory(name);
        // The byte-argument constructor builds a disk-only cache, without the memory layer that
        // getMemoryCache's caches have.
        cache = new DiskCache(directory, (byte) 0);
        diskCaches.put(name, cache);
        return cache;
    }

    /**
     * Drops only the memory-side maps and leaves diskCaches intact; System.gc is just a request to
     * the VM.
     */
    public void clearMemory() {
        memoryCaches.clear();
        cachesByName.clear();
        System.gc();
    }

    public void trimMemory(int level) {
        // Levels at or above TRIM_MEMORY_BACKGROUND clear everything, levels from
        // TRIM_MEMORY_UI_HIDDEN up to that halve each trimmable cache, and lower levels do
        // nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // 完全清空
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // 减少当前内存占用的一半
            for (Map.Entry<String, Cache> entry : memoryCaches.entrySet()) {
                Cache cache = entry.getValue();
                // Only entries that are AbstractCache can be trimmed. Other Cache values are left
                // alone.
                if(cache instanceof AbstractCache){
                    AbstractCache l1Cache = (AbstractCache) cache;
                    // Integer division rounds down, so for example a size of 101 trims to 50.
                    l1Cache.trimToSize(l1Cache.size()/2);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory() {
        clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        trimMemory(level);
    }

    /**
     * The path is built from the application Context, not from the Context passed to init.
     */
    private static String getCacheDirectory(String cacheName) {
        return DeviceUtil.getIndividualCacheDirectory(AppUtil.getAppContext(), cacheName).getAbsolutePath();
    }

    private static Cache createCache(String cacheDir) {
        // 使用默认的配置
        return new DiskCache(cacheDir);
    }

    @Override
    public final Cache getCache(String name) {
        return getMemoryCache(name);
    }

    public final HashMap<String, Cache> diskCaches = new HashMap<String, Cache>();
}

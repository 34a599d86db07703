/*
 * The two constructors configure CacheBuilder differently. The one-argument form adds a memory
 * layer capped through memoryLimit, and the byte-argument form is disk-only. Both use max size
 * 15728640 with an unlimited count, and put, putWithExpire and get forward to the built cache.
 */
package com.nearme.cache;

import android.text.TextUtils;

import com.nearme.common.util.FileUtil;
import com.nearme.network.util.NetLog;
import com.nearme.platform.cache.CacheBuilder;
import com.nearme.platform.cache.core.AbstractCache;
import com.nearme.platform.cache.model.DefaultCacheModel;

import java.io.File;

/**
 * Disk-backed Cache that wraps an AbstractCache from CacheBuilder. Every failure in put or get is
 * logged and swallowed rather than thrown.
 */
public final class DiskCache implements Cache {
    /**
     * Set once by a constructor; every operation goes through it.
     */
    public AbstractCache cache;

    /**
     * The byte parameter is never read; it only tells this disk-only constructor apart from the
     * default one.
     */
    public DiskCache(String directory, byte b) {
        DefaultCacheModel model = new DefaultCacheModel();
        CacheBuilder.Builder builder = new CacheBuilder.Builder(CacheBuilder.Type.DISK).withModel(model).withUnlimitedCount().withMaxSize(15728640);
        // An empty or missing directory is not created here; the builder is simply left without a
        // directory.
        if (!TextUtils.isEmpty(directory) && FileUtil.isFileExists(directory)) {
            builder.withDirectory(new File(directory));
        }
        this.cache = builder.build();
    }

    /**
     * 使用默认配置的DiskCache
     *
     * @param directory 缓存文件的存储的目录
     */
    public DiskCache(String directory) {
        DefaultCacheModel model = new DefaultCacheModel();
        CacheBuilder.Builder builder = new CacheBuilder.Builder(CacheBuilder.Type.DISK_WITH_MEMORY).withModel(model);
        // The memory-layer limit is written straight onto the builder's config before build is
        // called.
        builder.config.memoryLimit = 1048576;
        builder = builder.withMaxSize(15728640).withUnlimitedCount();
        if (!TextUtils.isEmpty(directory) && FileUtil.isFileExists(directory)) {
            builder.withDirectory(new File(directory));
        }
        this.cache = builder.build();
    }

    /**
     * 存入缓存
     */
    @Override
    public final <K, V> void put(K key, V value) {
        try {
            cache.put(key, value);
        } catch (Exception e) {
            NetLog.warn("cache put", e.getMessage());
        }
    }

    /**
     * 存入缓存，并指定缓存时间
     *
     * @param maxAge 缓存时间
     */
    @Override
    public final <K> void putWithExpire(K name, K value, int maxAge) {
        try {
            cache.putWithExpire(name, value, maxAge);
        } catch (Exception ex) {
            NetLog.warn("cache put", ex.getMessage());
        }
    }

    /**
     * 从缓存中，获取指定的key的缓存内容
     */
    @Override
    public final <K, V> V get(K key) {
        try {
            // get passes the key through buildKey while put hands it over as given; after a logged
            // failure get returns null.
            return cache.get(cache.buildKey(key));
        } catch (Exception e) {
            NetLog.warn("cache get", e.getMessage());
        }

        return null;
    }
}

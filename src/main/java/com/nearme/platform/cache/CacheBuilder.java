/*
 * Assembles a cache. The Builder's type picks the implementation, withModel creates it around a
 * model, the other setters fill a CacheConfig, and build hands that config to the cache and
 * initialises it.
 */
package com.nearme.platform.cache;

import com.nearme.platform.cache.core.AbstractCache;
import com.nearme.platform.cache.core.CacheModel;
import com.nearme.platform.cache.memory.MemoryCache;
import com.nearme.platform.cache.disk.DiskCache;
import com.nearme.platform.cache.disk.DiskWithMemoryCache;

import java.io.File;

public final class CacheBuilder {

    public enum Type {
        DISK, MEMORY, DISK_WITH_MEMORY
    }

    public static final class Builder {
        private Type type = Type.DISK_WITH_MEMORY;
        public CacheConfig config = new CacheConfig();
        private AbstractCache cache = null;

        public Builder(Type type) {
            this.type = type;
        }

        /**
         * Must run before build, since build uses the cache created here; calling it again
         * replaces the earlier cache.
         */
        public final Builder withModel(CacheModel<?, ?> model) {
            switch (type) {
                case MEMORY:
                    cache = new MemoryCache(model);
                    break;
                case DISK:
                    cache = new DiskCache(model);
                    break;
                case DISK_WITH_MEMORY:
                    cache = new DiskWithMemoryCache(model);
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         *
         * @param maxSize in byte
         */
        public final Builder withMaxSize(long maxSize) {
            // maxSize is taken from the argument, in bytes.
            config.maxSize = maxSize;
            return this;
        }

        /**
         * Sets the limit to Integer.MAX_VALUE (2147483647) in place of the default count of 0.
         */
        public final Builder withUnlimitedCount() {
            config.maxCount = Integer.MAX_VALUE;
            return this;
        }

        public final Builder withDirectory(File directory) {
            config.directory = directory;
            return this;
        }

        /**
         * configure must come before initialize, because implementations such as DiskCache read
         * the directory and size during initialize.
         */
        public final AbstractCache build() {
            cache.configure(config);
            cache.initialize();
            return cache;
        }


    }

}

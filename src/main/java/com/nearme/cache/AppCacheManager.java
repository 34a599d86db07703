/*
 * Cache manager exposed as the service component named "cache". It forwards memory clearing and
 * trimming to BaseCacheManager and makes those methods final.
 */
package com.nearme.cache;

import com.nearme.ServiceComponent;

public final class AppCacheManager extends BaseCacheManager implements CacheProvider, ServiceComponent {

    public AppCacheManager() {}

    @Override
    public final void clearMemory() {
        super.clearMemory();
    }

    @Override
    public final void trimMemory(int level) {
        super.trimMemory(level);
    }

    @Override
    public final String getName2() {
        return "cache";
    }
}

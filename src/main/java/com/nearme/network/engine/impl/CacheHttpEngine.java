/*
 * Adds a response cache to the OkHttpEngine request path: cacheable 200 responses with a body are
 * stored under the request's cache key, and when the request throws, a stored response for that
 * key is returned instead.
 */
package com.nearme.network.engine.impl;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.cache.CacheStore;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;

public final class CacheHttpEngine extends OkHttpEngine {
    private CacheStore cache;

    public CacheHttpEngine(CacheFactory cacheFactory) {
        super(cacheFactory);
        if (cacheFactory == null) {
            throw new IllegalArgumentException("initial CacheHttpEngine failed for null cacheManager impl");
        }
        this.cacheConfig = cacheFactory;
    }

    @Override
    public final NetworkResponse execute2(NetRequest request2) throws BaseDALException {
        // The store is fetched from the factory on the first call; if it is null the field stays
        // null, so each later call fetches again and throws again.
        if (this.cache == null) {
            CacheStore memCache = this.cacheConfig.getCache(0);
            this.cache = memCache;
            if (memCache == null) {
                throw new IllegalArgumentException("CacheHttpEngine execute failed for null cache impl");
            }
        }
        try {
            NetworkResponse execute2 = super.execute2(request2);
            // Stores only when the response exists, CacheStrategy allows it under the request's
            // cache control, and the request itself is cacheable.
            if (!(execute2 == null || !CacheStrategy.isCacheable(execute2, request2.getCacheControl()) || !request2.isCacheable())) {
                try {
                    byte[] data = execute2.getData();
                    if (execute2.statusCode == 200 && data != null && data.length != 0) {
                        // Forced caching passes the request's own TTL unscaled and ignores the
                        // response headers.
                        if (request2.getCacheControl().isForceCache()) {
                            this.cache.putWithTtl(request2.getCacheKey(request2.getOriginUrl()), execute2, request2.getCacheControl().getForceCacheTTL());
                        } else {
                            CacheStrategy parse = CacheStrategy.parse(execute2.headers);
                            if (parse.maxAgeSeconds() > 0) {
                                // The header max-age is multiplied by 1000, so 60 gives 60000; the
                                // next check skips a product that overflowed to a negative value.
                                int maxAgeSeconds = parse.maxAgeSeconds() * 1000;
                                if (maxAgeSeconds > 0) {
                                    this.cache.putWithTtl(request2.getCacheKey(request2.getOriginUrl()), execute2, maxAgeSeconds);
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            return execute2;
        } catch (Exception e) {
            boolean cacheable = request2.isCacheable();
            if (cacheable) {
                NetworkResponse networkResponse = (NetworkResponse) this.cache.get(request2.getCacheKey(request2.getOriginUrl()));
                if (networkResponse != null) {
                    return networkResponse;
                }
            }
            throw e;
        }
    }
}

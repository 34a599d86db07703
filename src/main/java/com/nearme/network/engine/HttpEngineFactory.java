/*
 * Hands out one factory instance through a LazyValue whose create() builds it, while createEngine
 * is static and returns a new CacheHttpEngine over the given CacheFactory on every call, without
 * using that instance.
 */
package com.nearme.network.engine;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.engine.impl.CacheHttpEngine;
import com.nearme.network.util.LazyValue;

public final class HttpEngineFactory {
    private static LazyValue<HttpEngineFactory, Void> instanceHolder = new LazyValue<HttpEngineFactory, Void>() {
        @Override
        public final HttpEngineFactory create() {
            return new HttpEngineFactory();
        }
    };

    public static HttpEngineFactory getInstance() {
        return instanceHolder.getValue();
    }

    public static HttpEngine createEngine(CacheFactory cacheFactory) {
        return new CacheHttpEngine(cacheFactory);
    }
}

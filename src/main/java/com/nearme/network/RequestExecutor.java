/*
 * Runs one BaseRequest through the HttpEngine with a conditional cache layer, then parses the
 * response into the request's typed result. execute calls executeWithCache and accepts codes 200
 * and 204, plus 301 and 302 when redirects are not followed. Any other code, and any parse
 * failure, becomes a NetWorkError. executeWithCache sends a stored response's x-etag as
 * x-if-none-match and stores fresh 200 responses that have a body. It falls back to the stored
 * copy when the live call fails or returns another code.
 */
package com.nearme.network;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.cache.CacheStore;
import com.nearme.network.engine.HttpEngine;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetWorkError;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkFlags;

import java.util.Map;

public final class RequestExecutor<T> {
    private CacheFactory cacheProvider;
    private HttpEngine engine;
    private CacheStore cache;

    private RequestExecutor(HttpEngine engine) {
        this.engine = engine;
        if (engine == null) {
            throw new IllegalArgumentException("Http Engine can not be initial with null!");
        }
    }

    public RequestExecutor(HttpEngine engine, CacheFactory cacheProvider) {
        this(engine);
        this.cacheProvider = cacheProvider;
    }

    public final T execute(BaseRequest<T> request) throws BaseDALException {
        NetLog.debug("network", "getData for " + request.getOriginUrl() + " started !!");
        long startTime = System.currentTimeMillis();
        NetworkResponse response = this.executeWithCache(request);
        // Worked cases: a 302 with followRedirects() false goes on to parsing, while the same 302
        // with followRedirects() true throws, as do 404 and 500.
        if (response.getCode() != 200 && response.getCode() != 204 && (request.followRedirects() || response.getCode() != 301 && response.getCode() != 302)) {
            try {
                // Decoding happens only inside this try, so a failure (for example null data) is
                // just logged before the error is thrown.
                new String(response.getData(), "UTF-8");
            } catch (Exception e) {
                NetLog.warn("network", "getData error : " + e.toString());
            }
            throw new NetWorkError(response);
        } else {
            T result;
            try {
                long parseTime = System.currentTimeMillis();
                NetLog.debug("network", "return  NetworkResponse for " + request.getOriginUrl() + " took " + (parseTime - startTime));
                result = request.parseNetworkResponse(response);
                long time = System.currentTimeMillis();
                NetLog.debug("network", "desiriaize for " + request.getOriginUrl() + " return  NetworkResponse took " + (time - parseTime));
                NetLog.debug("network", "getData for " + request.getOriginUrl() + " took : " + (System.currentTimeMillis() - startTime));
                return result;
            } catch (Throwable e) {
                throw new NetWorkError(e, response);
            }
        }
    }

    private NetworkResponse executeWithCache(BaseRequest request) throws BaseDALException {
        if (NetworkFlags.debuggable) {
            Log.i("network", "NetRequireCacheStore, execute: " + request.getOriginUrl());
        }
        // Requests bypass the cache in two cases: method code 1 when canPostCache() is false, or a
        // CacheControl that is present and marked no-cache or no-store. Either way they go
        // straight to the engine, and the cache is neither read nor written.
        boolean bypassCache = request.getMethod() == 1 && !request.canPostCache() || request.getCacheControl() != null && (request.getCacheControl() == null || request.getCacheControl().noCache() || request.getCacheControl().noStore());
        if (bypassCache) {
            return this.engine.execute2(request);
        }
        // Type 1 is the factory's secondary cache; if the factory returns null, later calls on
        // this executor ask again.
        if (this.cache == null && this.cacheProvider != null) {
            this.cache = this.cacheProvider.getCache(1);
        }
        NetworkResponse cachedResponse = null;
        NetworkResponse response = null;
        BaseDALException error = null;
        if (this.cache != null && request.isCacheable()) {
            // The lookup here and the store below use the same key, built from
            // getCacheKey(getOriginUrl()).
            cachedResponse = (NetworkResponse) this.cache.get(request.getCacheKey(request.getOriginUrl()));
            if (cachedResponse != null && cachedResponse.headers != null) {
                String etag = findEtag(cachedResponse.headers);
                if (!TextUtils.isEmpty(etag)) {
                    request.addHeader("x-if-none-match", etag);
                }
            }
        }
        try {
            response = this.engine.execute2(request);
            // Only a 200 is stored and returned here. Any other code, such as a 304 answering the
            // x-if-none-match header, falls through to the cached copy if one was read.
            if (response != null && response.getCode() == 200) {
                if (this.cache != null && request.isCacheable()) {
                    try {
                        // Null or empty bodies are never stored, so they cannot replace a cached
                        // copy; a failing put is printed and ignored so the request does not fail.
                        if (response.data != null && response.data.length > 0) {
                            this.cache.put(request.getCacheKey(request.getOriginUrl()), response);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                if (NetworkFlags.debuggable) {
                    Log.i("network", "NetRequireCacheStore, execute end: " + request.getOriginUrl());
                }
                return response;
            }
        } catch (Exception e) {
            if (NetworkFlags.debuggable) {
                e.printStackTrace();
            }

            // Other exceptions are wrapped, so this method throws only BaseDALException.
            if (e instanceof BaseDALException) {
                error = (BaseDALException) e;
            } else {
                error = new BaseDALException(e);
            }
        }

        // Fallback order: a cached response wins over both the error and a non-200 live response;
        // without one, the error is thrown, and otherwise the live response is returned for
        // execute to judge.
        if (cachedResponse != null) {
            return cachedResponse;
        } else if (error != null) {
            throw error;
        } else {
            return response;
        }
    }

    /**
     * Matches header names case-insensitively against x-etag; when several match, the last one
     * iterated wins. With no match it returns an empty string, which the caller skips.
     */
    private static String findEtag(Map<String, String> headers) {
        String etag = "";
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("x-etag")) {
                etag = entry.getValue();
            }
        }
        return etag;
    }
}

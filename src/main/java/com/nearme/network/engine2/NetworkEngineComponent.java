/*
 * Maps INetRequestEngine calls onto one NetworkEngine. Synchronous requests run engine.execute on
 * the caller's thread, while asynchronous ones go onto a single-thread executor, so they run one
 * at a time in the order they were submitted. Raw NetRequests, listeners, interceptors, the
 * hostname verifier and the OkHttpClient are passed straight to the inner engine.engine. The
 * Tagged overloads first build a BaseRequest with engine.buildRequest and then follow the same
 * paths. The static helpers wrap the AppCacheManager caches named "network" (memory), "offline"
 * and "certificate" (disk) in their adapters.
 */
package com.nearme.network.engine2;

import android.content.Context;

import com.nearme.ServiceComponent;
import com.nearme.cache.AppCacheManager;
import com.nearme.network.CertificateCacheAdapter;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.NetworkCacheAdapter;
import com.nearme.network.NetworkEngine;
import com.nearme.network.OfflineCacheAdapter;
import com.nearme.network.cache.CacheStore;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.request.IRequest;
import com.nearme.network.util.NetworkConfig;
import com.nearme.transaction.Tagged;
import com.nearme.transaction.TransactionListener;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The "netengine" service component: the app's request engine over one NetworkEngine. Cache reads
 * look in the engine's response cache (slot 1) only; the app id and version go out as the "appid"
 * and "appversion" headers (NetworkConfig's ssid and user agent).
 */
public final class NetworkEngineComponent implements ServiceComponent, INetRequestEngine {
    private final NetworkEngine engine;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public NetworkEngineComponent(NetworkEngine engine) {
        this.engine = engine;
    }

    public static CacheStore getNetworkCache(AppCacheManager cacheManager) {
        return new NetworkCacheAdapter(cacheManager.getMemoryCache("network"));
    }

    public static CacheStore getOfflineCache(AppCacheManager cacheManager) {
        return new OfflineCacheAdapter(cacheManager.getDiskCache("offline"));
    }

    public static CacheStore getCertificateCache(AppCacheManager cacheManager) {
        return new CertificateCacheAdapter(cacheManager.getDiskCache("certificate"));
    }

    @Override
    public String getName2() {
        return "netengine";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void release() {
        // Only the inner engine is released. The executor is left alone, and isInitialed still
        // returns true afterwards.
        engine.engine.release();
    }

    @Override
    public boolean isInitialed() {
        // init does nothing, so this is true exactly when a non-null engine was passed to the
        // constructor.
        return engine != null;
    }

    @Override
    public <T> T request(BaseRequest<T> request) throws BaseDALException {
        return engine.execute(request);
    }

    @Override
    public <T> T requestCache(BaseRequest<T> request) {
        // This reads the cache only and never falls back to the network. A missing response cache
        // gives null, just as a cache miss does.
        CacheStore cache = engine.getCache(1);
        if (cache == null) {
            return null;
        }
        // The key is built from the origin URL. The generic get infers NetworkResponse, so a value
        // of any other type stored under this key throws ClassCastException here.
        NetworkResponse cached = cache.get(request.getCacheKey(request.getOriginUrl()));
        return cached == null ? null : request.parseNetworkResponse(cached);
    }

    @Override
    public <T> void request(final BaseRequest<T> request, final TransactionListener<T> listener) {
        // Listener callbacks run on the executor's worker thread, not on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    T result = engine.execute(request);
                    if (listener != null) {
                        listener.onTransactionSucess(0, 0, null, result);
                    }
                } catch (BaseDALException e) {
                    if (listener != null) {
                        // Only BaseDALException reaches the listener. For a plain BaseDALException
                        // the error code is -1, and any other exception escapes the Runnable
                        // without a callback.
                        listener.onTransactionFailed(0, 0, e.getErrorCode(), e);
                    }
                }
            }
        });
    }

    @Override
    public NetworkResponse execute(NetRequest request) throws BaseDALException {
        // This returns the raw response without BaseRequest parsing or the cache lookup.
        return engine.engine.execute2(request);
    }

    @Override
    public <T> T requestCache(Tagged tagged, IRequest request, HashMap<String, String> headers) {
        // A null Tagged builds the request with a null tag.
        BaseRequest<T> protoRequest = engine.buildRequest(tagged == null ? null : tagged.getTag(), request, headers);
        return requestCache(protoRequest);
    }

    @Override
    public <T> T request(Tagged tagged, IRequest request, HashMap<String, String> headers) throws BaseDALException {
        BaseRequest<T> protoRequest = engine.buildRequest(tagged == null ? null : tagged.getTag(), request, headers);
        return engine.execute(protoRequest);
    }

    @Override
    public void setInterceptor(RequestListener interceptor) {
        engine.engine.addListener(interceptor);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        engine.engine.setHostnameVerifier(hostnameVerifier);
    }

    @Override
    public void setDeserializeWithJson(boolean deserializeWithJson) {
    }

    @Override
    public void setNeedHttpDns(boolean needHttpDns) {
        NetworkConfig.setHttpDnsEnabled(needHttpDns);
    }

    @Override
    public void setNeedPublicDns(boolean needPublicDns) {
    }

    @Override
    public void setAppId(String appId) {
        NetworkConfig.setSsid(appId);
    }

    @Override
    public void setAppVersion(String appVersion) {
        NetworkConfig.setUserAgent(appVersion);
    }

    @Override
    public void registerNetworkInterceptor(Interceptor interceptor) {
        engine.engine.addInterceptor(interceptor);
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return engine.engine.getClient();
    }
}

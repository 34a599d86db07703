/*
 * Sets up an HTTP engine and its shared networking state, then runs typed requests through
 * RequestExecutor while also acting as the CacheFactory that the executor reads from. The
 * constructor connects interceptors, hostname verification, remote config and HttpDns to this
 * instance. It also restores the saved DNS gateway command from shared preferences. Caches are
 * either passed straight to the four-argument constructor or fetched lazily from a CacheSupplier
 * on the first getCache call. buildRequest is a separate path that turns an IRequest into a
 * ProtoRequest with URL-encoded headers and app version info.
 */
package com.nearme.network;

import android.content.Context;

import com.nearme.common.util.AppUtil;
import com.nearme.network.cache.CacheFactory;
import com.nearme.network.cache.CacheStore;
import com.nearme.network.config.RemoteConfig;
import com.nearme.network.engine.HttpEngine;
import com.nearme.network.engine.HttpEngineFactory;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.gateway.GatewayState;
import com.nearme.network.httpdns.HttpDns;
import com.nearme.network.httpdns.HttpDnsInterceptor;
import com.nearme.network.httpdns.IpHostnameVerifier;
import com.nearme.network.interceptor2.IpReportInterceptor;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.internal.RetryHandler;
import com.nearme.network.proto.ProtoRequest;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.IRequest;
import com.nearme.network.request.PostRequest;
import com.nearme.network.status.NetStatusManager;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NetworkEngine implements CacheFactory {

    public final HttpEngine engine;
    public final Context context;
    /**
     * Consulted only while the matching cache field is still null; with the direct-cache
     * constructor it is null, so getCache returns whatever caches were passed in, possibly null.
     */
    private CacheSupplier cacheProvider;
    private CacheStore defaultCache;
    private CacheStore secondaryCache;
    private CacheStore tertiaryCache;
    /**
     * The HttpDnsInterceptor registered as an engine listener in the constructor is a separate
     * instance from the one stored here.
     */
    public HttpDnsInterceptor dnsResolver;

    public NetworkEngine(Context context, CacheSupplier cacheProvider) throws Exception {
        this(context, cacheProvider, null, null, null);
    }

    public NetworkEngine(Context context, CacheStore defaultCache, CacheStore secondaryCache, CacheStore tertiaryCache) throws Exception {
        this(context, null, defaultCache, secondaryCache, tertiaryCache);
    }

    /**
     * Both public constructors end up here: the supplier constructor passes null caches, and the
     * cache constructor passes a null supplier.
     */
    private NetworkEngine(Context context, CacheSupplier cacheProvider, CacheStore defaultCache, CacheStore secondaryCache, CacheStore tertiaryCache) throws Exception {
        if (context == null) {
            throw new Exception("context cannot be null");
        } else {
            this.context = context;
            // The context is given to NetworkConfig first because the gateway restore below reads
            // it back through NetworkConfig.getContext().
            NetworkConfig.setContext(this.context);
            NetStatusManager.getInstance(this.context).refreshSsid();
            HttpEngineFactory.getInstance();
            // The engine receives this instance as its CacheFactory before the cache fields below
            // are assigned.
            this.engine = HttpEngineFactory.createEngine(this);
            this.engine.addInterceptor(new IpReportInterceptor());
            this.defaultCache = defaultCache;
            this.secondaryCache = secondaryCache;
            this.tertiaryCache = tertiaryCache;
            this.cacheProvider = cacheProvider;
            this.dnsResolver = new HttpDnsInterceptor();
            this.engine.setHostnameVerifier(new IpHostnameVerifier());
            this.engine.addListener(new HttpDnsInterceptor());
            RemoteConfig.init(this);
            // HttpDns is reached through getInstance, so this assignment points its dnsService
            // field at this engine.
            HttpDns.getInstance().dnsService = this;
            // restore the last gateway command persisted for DNS
            GatewayState gatewayState = GatewayState.getInstance();
            gatewayState.context = NetworkConfig.getContext();
            gatewayState.prefs = gatewayState.context.getSharedPreferences("gateway_command", Context.MODE_PRIVATE);
            // Missing keys fall back to command 0 and version 0 when nothing has been stored yet
            // under "gateway_command".
            gatewayState.gatewayCmd = gatewayState.prefs.getInt("DnsGatewayCmd", 0);
            gatewayState.gatewayVersion = gatewayState.prefs.getLong("DnsGatewayVersion", 0L);
            NetLog.info("httpdns", "initGatewayCommand [" + gatewayState.gatewayCmd + "," + gatewayState.gatewayVersion + "]");
            GatewayState.notifyHttpDns(gatewayState.gatewayCmd, true, false);
        }
    }

    /**
     * Stamps the app version on the request, attaches a new NetRetryHandler and runs the request
     * through a new RequestExecutor. Because the handler counts attempts in its own fields, a
     * fresh handler per call keeps each request's retry budget separate.
     */
    public final <T> T execute(BaseRequest<T> request) throws BaseDALException {
        request.setVersion(AppUtil.getAppVersionCode(this.context), AppUtil.getAppVersionName(this.context));
        RequestExecutor<T> executor = new RequestExecutor<>(this.engine, this);
        RetryHandler retryHandler = new NetRetryHandler();
        request.setRetryHandler(retryHandler);
        return executor.execute(request);
    }

    /**
     * A PostRequest gets method code 1 with its URL, gzip flag and optional body. Any other
     * IRequest is cast to GetRequest, so a different type fails with ClassCastException. That
     * branch uses code 0, passes generateRequestBody() as the second argument and copies the cache
     * strategy.
     */
    public final <T> ProtoRequest<T> buildRequest(String tag, IRequest request, HashMap<String, String> headers) {
        ProtoRequest protoRequest;
        if (request instanceof PostRequest) {
            protoRequest = new ProtoRequest(1, request.getUrl());
            PostRequest postRequest = (PostRequest) request;
            protoRequest.setEnableGzip(postRequest.gzip());
            NetRequestBody body = postRequest.getRequestBody();
            if (body != null) {
                protoRequest.setRequestBody(body);
            }
        } else {
            GetRequest getRequest = (GetRequest) request;
            protoRequest = new ProtoRequest(0, getRequest.generateRequestBody());
            protoRequest.setCacheStragegy(getRequest.cacheStrategy());
        }
        // The cache key and result class are set for both methods.
        protoRequest.addExtCacheKey(request.getCacheKey());
        protoRequest.initResult(request.getResultDtoClass());

        if (headers != null) {
            Iterator<Map.Entry<String, String>> entrys = headers.entrySet().iterator();
            String headervalue = null;
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = entrys.next();
                headervalue = entry.getValue();
                // Each value is URL-encoded as UTF-8, so "a b" is sent as "a+b"; if encoding
                // throws, the raw value assigned before the try is sent instead.
                try {
                    headervalue = URLEncoder.encode(entry.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                protoRequest.addHeader(entry.getKey(), headervalue);
            }
        }
        // A null tag leaves the ProtoRequest's tag as it was.
        if (tag != null) {
            protoRequest.setTag(tag);
        }

        protoRequest.setVersion(AppUtil.getAppVersionCode(this.context), AppUtil.getAppVersionName(this.context));
        return protoRequest;
    }

    /**
     * Lazy fetch with double-checking: the outer null test skips the lock once a cache exists, and
     * the recheck under the lock stops a second thread from calling the supplier again. It returns
     * null when there is neither a supplier nor a cache.
     */
    private CacheStore getDefaultCache() {
        if (this.defaultCache == null) {
            synchronized (this) {
                if (this.defaultCache == null && this.cacheProvider != null) {
                    this.defaultCache = this.cacheProvider.getDefaultCache();
                }
            }
        }
        return this.defaultCache;
    }

    /**
     * Same lazy pattern as getDefaultCache, applied to the supplier's secondary cache.
     */
    private CacheStore getSecondaryCache() {
        if (this.secondaryCache == null) {
            synchronized (this) {
                if (this.secondaryCache == null && this.cacheProvider != null) {
                    this.secondaryCache = this.cacheProvider.getSecondaryCache();
                }
            }
        }
        return this.secondaryCache;
    }

    /**
     * Same lazy pattern, applied to the tertiary cache.
     */
    private CacheStore getTertiaryCache() {
        if (this.tertiaryCache == null) {
            synchronized (this) {
                if (this.tertiaryCache == null && this.cacheProvider != null) {
                    this.tertiaryCache = this.cacheProvider.getTertiaryCache();
                }
            }
        }
        return this.tertiaryCache;
    }

    @Override
    public final CacheStore getCache(int type) {
        // Type 0 maps to the default cache, 1 to the secondary and 2 to the tertiary; any other
        // value gives null. RequestExecutor asks for type 1.
        switch (type) {
            case 0:
                return this.getDefaultCache();
            case 1:
                return this.getSecondaryCache();
            case 2:
                return this.getTertiaryCache();
            default:
                return null;
        }
    }

    /**
     * Each getter runs again on later getCache calls as long as it keeps returning null, because a
     * null result leaves the field empty.
     */
    public interface CacheSupplier {
        CacheStore getDefaultCache();

        CacheStore getSecondaryCache();

        CacheStore getTertiaryCache();
    }
}

/*
 * Runs NetRequest objects over one lazily built OkHttpClient and returns NetworkResponse objects.
 * execute2 first checks the method and gets the client from getClient, then stamps tracking
 * headers. It then loops: buildRequest converts the request, the call runs, gateway and monitor
 * state are updated, 301/302 replies are followed by hand up to maxRedirects, and the final reply
 * is converted by OkHttpConverter. Failures pass through the request's retry handler and the
 * shared requestListener. Interceptors and the hostname verifier are read only while getClient
 * builds the client, so they must be set before the first request. release cancels the client's
 * calls and clears pending monitor entries.
 */
package com.nearme.network.engine.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.cache.CacheFactory;
import com.nearme.network.cache.CacheStore;
import com.nearme.network.config.RemoteConfig;
import com.nearme.network.dns.DnsResolver;
import com.nearme.network.engine.HttpEngine;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.exception.CertificateValidityException;
import com.nearme.network.exception.ProxyCertificateException;
import com.nearme.network.exception.RedirectException;
import com.nearme.network.exception.RootCertificateNotExistException;
import com.nearme.network.gateway.GatewayState;
import com.nearme.network.interceptor.InterceptorGroup;
import com.nearme.network.interceptor.TimeoutInterceptor;
import com.nearme.network.internal.GzipRequestBody;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.monitor.DeepSleepMonitor;
import com.nearme.network.monitor.DeepSleepWatcher;
import com.nearme.network.monitor.NetEventListener;
import com.nearme.network.monitor.NetError;
import com.nearme.network.monitor.NetMonitorItem;
import com.nearme.network.monitor.NetMonitorUtil;
import com.nearme.network.monitor.NetworkMonitor;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkConfig;
import com.nearme.network.util.NetworkFlags;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLContextImpl;

/**
 * Each engine owns its own client and listener chain; the deep-sleep and network monitors it
 * starts are shared singletons.
 */
public class OkHttpEngine implements HttpEngine {

    /**
     * Built once by getClient and then reused; release cancels its dispatcher only if it has been
     * built.
     */
    private OkHttpClient okHttpClient;

    /**
     * Single entry point for request callbacks, possibly an InterceptorGroup that combines several
     * listeners; every callback in execute2 is gated on shouldRetry(request).
     */
    private RequestListener requestListener;

    /**
     * Read only when the client is built, and only applied when NetworkFlags.httpsCheck is true.
     */
    private HostnameVerifier hostnameVerifier;

    /**
     * Maximum number of followed redirects.
     */
    public final int maxRedirects = 5;

    /**
     * List of network interceptors
     */
    final List<Interceptor> networkInterceptors = new ArrayList();

    /**
     * List of application interceptors
     */
    final List<Interceptor> appInterceptors = new ArrayList();

    /**
     * Supplies the cache store (getCache(2)) handed to the certificate trust manager; when this is
     * null, the trust manager gets a null store.
     */
    protected CacheFactory cacheConfig;

    public OkHttpEngine(CacheFactory cacheFactory) {
        this.cacheConfig = cacheFactory;
    }

    /**
     * The first listener is stored directly; each later one is grouped with the existing chain, so
     * execute2 reaches all of them through the single requestListener field.
     */
    @Override
    public final void addListener(RequestListener listener) {
        // A listener added later runs after the ones before it (NetworkEngine's HTTP-DNS one, then the app's).
        this.requestListener = this.requestListener == null ? listener : new InterceptorGroup.Builder()
                .addInterceptor(this.requestListener).addInterceptor(listener).build();
    }

    /**
     * Adds a network interceptor.
     */
    @Override
    public final void addInterceptor(Interceptor interceptor) {
        // The list is copied into the builder only when getClient first builds the client, so
        // interceptors added afterwards never reach it.
        networkInterceptors.add(interceptor);
    }

    @Override
    public final OkHttpClient getClient() {
        // Double-checked locking: the outer test skips the lock once the client exists, and the
        // inner test stops two threads that both saw null from building it twice.
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    // The first build also registers the network monitor for connectivity changes.
                    NetworkUtil.addNetWorkStateChangedListener(NetworkMonitor
                            .getInstance());

                    // lazily start the deep sleep watcher thread
                    DeepSleepMonitor deepSleepMonitor = DeepSleepMonitor.getInstance();
                    // The watcher thread is started only if none has been set on the shared
                    // monitor yet.
                    if (deepSleepMonitor.monitorThread == null) {
                        deepSleepMonitor.monitorThread = new DeepSleepWatcher(deepSleepMonitor);
                        deepSleepMonitor.monitorThread.start();
                    }

                    // configure OkHttpClient
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(10L,
                            TimeUnit.SECONDS);
                    builder.writeTimeout(30L,
                            TimeUnit.SECONDS);
                    builder.readTimeout(30L, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);

                    // Redirects are handled in execute2 instead, so it can count them, resolve
                    // relative Location values and drop the host header on cross-origin hops.
                    builder.followRedirects(false);

                    //           for overseas
                    if (AppUtil.isOversea()) {
                        // Overseas builds resolve host names through DnsResolver; all others use
                        // okhttp's default DNS.
                        builder.dns(new DnsResolver());
                    }

                    // The HTTPS_CHECK system property defaults to "true". Any value other than
                    // "true" (in any letter case) disables the check, which selects plain TLS
                    // below and a hostname verifier that accepts every name.
                    NetworkFlags.httpsCheck = Boolean
                            .valueOf(System.getProperty("HTTPS_CHECK", "true"));

                    builder.eventListenerFactory(NetEventListener.factory);
                    try {
                        X509TrustManager trustManager = createDefaultTrustManager();
                        CacheStore cacheStore = cacheConfig == null ? null
                                : cacheConfig.getCache(2);
                        CertTrustManager certTrustManager;
                        try {
                            // Probes by reflection whether the platform trust manager's class
                            // itself declares
                            // findTrustAnchorByIssuerAndSignature(X509Certificate). If it does,
                            // DefaultCertTrustManager is used; otherwise the plain
                            // CertTrustManager. Both wrap the same default trust manager and cache
                            // store.
                            trustManager.getClass().getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
                            certTrustManager = new DefaultCertTrustManager(trustManager, cacheStore);
                        } catch (final NoSuchMethodException e) {
                            if (NetworkFlags.debuggable) {
                                Log.i("network", "init OkHttpClient, no method: findTrustAnchorByIssuerAndSignature");
                            }
                            certTrustManager = new CertTrustManager(trustManager, cacheStore);
                        }
                        // The Conscrypt socket factory is used only when both NetworkFlags.enabled
                        // and httpsCheck are true; otherwise a standard TLS context is used. In
                        // either case certTrustManager decides whether server certificates are
                        // trusted.
                        if (NetworkFlags.enabled && NetworkFlags.httpsCheck) {
                            builder.sslSocketFactory(createConscryptSocketFactory(certTrustManager), certTrustManager);
                        } else {
                            builder.sslSocketFactory(createTlsSocketFactory(certTrustManager), certTrustManager);
                        }

                    } catch (Throwable throwable) {
                        // Any failure while setting up trust, including the IllegalStateException,
                        // AssertionError or ClassCastException the helpers can raise, is only
                        // printed, and the client is still built without the custom socket
                        // factory.
                        throwable.printStackTrace();
                    }

                    /**
                     * If the HTTPS check is disabled, every hostname is accepted.
                     */
                    if (!NetworkFlags.httpsCheck) {
                        builder.hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public final boolean verify(String s, SSLSession sslSession) {
                                return true;
                            }
                        });
                    } else {
                        // Use the configured hostname verifier
                        builder.hostnameVerifier(hostnameVerifier);
                    }
                    // Network interceptors run around each network exchange, while
                    // TimeoutInterceptor is added below as an application interceptor.
                    if (networkInterceptors.size() > 0) {
                        for (Interceptor i : networkInterceptors) {
                            builder.addNetworkInterceptor(i);
                        }
                    }
                    //               Add timeoutInterceptor;
                    builder.addInterceptor(new TimeoutInterceptor());
                    okHttpClient = builder.build();
                }
            }
        }
        return okHttpClient;
    }

    @Override
    public NetworkResponse execute2(NetRequest request) throws BaseDALException {
        if (NetworkFlags.debuggable) {
            Log.i("network", "OkHttpEngine, execute: " + request.getUrl());
        }
        long rsq = 0;
        // only GET (0), POST (1), PUT (2) and HEAD (4) are supported
        if (request == null || !(request.getMethod() == 0 ||
                request.getMethod() == 4 || request.getMethod() == 1 || request.getMethod() == 2)) {
            // The request is rejected before the listener or the monitor sees it; the cause is an
            // IllegalArgumentException wrapped in a BaseDALException.
            throw new BaseDALException(new IllegalArgumentException
                    ("request cannot be null ! or current protocol is not support"));
        }

        okHttpClient = getClient();
        // notify request is starting.
        if (requestListener != null && requestListener.shouldRetry(request)) {
            requestListener.onRequestStart(request);
        }
        // rsq is the sequence number NetMonitorUtil assigns to this request; it is sent as the rsq
        // header and appears in monitor error logs.
        rsq = NetMonitorUtil.assignSeq(request);
        long currentTimeMillis = System.currentTimeMillis();
        // Tracking headers are added only when the URL is non-empty and is not exactly "http:" in
        // any letter case, so "HTTP:" skips them. The ct header holds the wall-clock send time in
        // milliseconds.
        if (!TextUtils.isEmpty(request.getUrl()) && !request.getUrl().toLowerCase().equals("http:")) {
            request.getRequestHeader().put("rsq", String.valueOf(rsq));
            request.getRequestHeader().put("ct", String.valueOf(currentTimeMillis));
            request.getRequestHeader().put("appid", NetworkConfig.getSsid());
            request.getRequestHeader().put("appversion", NetworkConfig.getUserAgent());
        }

        // Result response
        NetworkResponse response = null;
        // retryCount, redirectUrl and redirects keep their values across loop passes, because both
        // retries and redirects re-enter the loop with the updated request.
        int retryCount = 0;
        String redirectUrl = "";
        int redirects = 0;
        Throwable wrapper = null;

        ArrayList<NetMonitorItem> monitorList = new ArrayList<>();
        NetworkMonitor.getInstance();
        NetworkMonitor.getInstance().getNetType();
        NetworkMonitor.getInstance().getNetDetail();
        NetMonitorUtil.getNetworkFlags();
        SystemClock.elapsedRealtime();
        boolean isSampled = false;

        // Each pass rebuilds the okhttp Request from the current NetRequest, so a URL changed by a
        // redirect or a removed header takes effect on the next pass. The loop ends only by a
        // return or a throw.
        while (true) {
            Request okRequest = null;
            try {
                // build okHttpRequest.
                okRequest = buildRequest(request).build();
                NetMonitorUtil.putRequest(okRequest, request);
                // put the retry count information into extras
                request.getExtras().put("REQUEST_RETRY_COUNT", String.valueOf(retryCount));

                // The first pass decides sampling for the whole call; later passes (retries or
                // redirects) remove the extHttpDnsIp extra from the request.
                if (retryCount <= 0) {
                    NetMonitorUtil.getRequestUrl(okRequest);
                    isSampled = NetMonitorUtil.isRequestMonitored(okRequest);
                } else {
                    request.getExtras().remove("extHttpDnsIp");
                }
                Call call = okHttpClient.newCall(okRequest);
                Response okreponse = call.execute();
                // Client IP and gateway state are updated from every response before its status is
                // checked, so redirect replies are recorded too.
                NetMonitorUtil.refreshClientIp(okreponse);
                GatewayState.getInstance().handleResponse(okreponse);
                GatewayState gatewayState = GatewayState.getInstance();

                boolean alpnIsEmpty = TextUtils.isEmpty(okreponse.header("ols"));
                // When the response carries an "ols" header, its value is cached in
                // GatewayState.hostToIp under the host that GatewayState.getRequestHost returns
                // for this response.
                if (!alpnIsEmpty) {
                    String idc = GatewayState.getRequestHost(okreponse);
                    if (!TextUtils.isEmpty(idc) && !TextUtils.isEmpty(okreponse.header("ols"))) {
                        String ip = okreponse.header("ols");
                        NetLog.debug("network", "cacheIdc : " + idc + "#" + ip);
                        gatewayState.hostToIp.put(idc, ip);
                    }
                }

                // Only 301 and 302 are followed, and only when the request allows it; other 3xx
                // codes such as 307 fall through and are converted like any other response.
                if (request.followRedirects() && (okreponse.code() == HttpURLConnection.HTTP_MOVED_PERM ||
                        okreponse.code() == HttpURLConnection.HTTP_MOVED_TEMP)) {
                    // 301/302 handling
                    redirects++;
                    // redirects is incremented before this check, so with maxRedirects at 5 the
                    // first five hops are followed and a sixth 301/302 throws RedirectException.
                    if (redirects <= maxRedirects) {
                        String locationUrl = okreponse.header("Location");
                        // A Location starting with "/" is resolved against the current URL,
                        // keeping its scheme, host and port and replacing the path.
                        if (locationUrl.startsWith("/")) {
                            String originalUrl = request.getUrl();
                            locationUrl = new URL(new URL(originalUrl), locationUrl).toString();
                        }
                        if (NetworkFlags.debuggable) {
                            Log.i("network", "OkHttpEngine, 302 happened, originUrl: " + request.getUrl()
                                    + ", redirectUrl: " + locationUrl);
                        }
                        //重定向URL为空
                        if (TextUtils.isEmpty(locationUrl)) {
                            throw new RedirectException(request.getUrl(), new ProtocolException
                                    ("redirect url is empty," + "origin url is:" + request.getUrl()));
                        }
                        // The comparison is against the original URL, not the previous hop; when
                        // scheme, host or port differ, the explicit host header is removed and not
                        // sent to the new server.
                        if (!isSameOrigin(request.getOriginUrl(), locationUrl)) {
                            request.removeHeader("host");
                        }
                        request.setUrl(locationUrl);
                        redirectUrl = locationUrl;
                        // The hop counts as a new attempt for monitoring, and its monitor item is
                        // recorded as a success before looping.
                        retryCount = NetMonitorUtil.getRetryCount(okRequest) + 1;
                        updateMonitorData(isSampled, okRequest, rsq, true, null, monitorList);
                        continue;
                    }
                    throw new RedirectException(request.getUrl(), new ProtocolException
                            ("Too many follow-up requests: " + redirects + "origin url is:" + request.getUrl()));
                } else {
                    response = OkHttpConverter.toNetworkResponse(okreponse);
                }

                // onRequestEnd();
                if (requestListener != null && requestListener.shouldRetry(request)) {
                    // When a response was received, the listener's onRequestError is called with
                    // the converted response and a null exception.
                    requestListener.onRequestError(request, response, null);
                }

                // log
                if (NetworkFlags.debuggable) {
                    Log.i("network", "OkHttpEngine, execute end, originUrl: " + request.getOriginUrl()
                            + ", url: " + request.getUrl() + ", code: " + response.getCode());
                }

                // The response is returned unread; its body stream stays open until the caller
                // closes it.
                updateMonitorData(isSampled, okRequest, rsq, true, null, monitorList);
                return response;
            } catch (Exception t) {
                t.printStackTrace();
                // wrapper holds the latest failure, so the exception thrown below carries it as
                // its cause.
                wrapper = t;
                updateMonitorData(isSampled, okRequest, rsq, false, t, monitorList);
                Throwable cause = t;
                // Walks to the innermost cause, so certificate exceptions wrapped inside other
                // exceptions are still recognized.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                if (NetworkFlags.debuggable) {
                    Log.i("network", "Exception cause: " + cause);
                }

                // Certificate failures skip the retry handler: the listener is told, and the root
                // cause itself is rethrown.
                if (cause instanceof CertificateValidityException
                        || cause instanceof RootCertificateNotExistException
                        || cause instanceof ProxyCertificateException) {
                    if (requestListener != null && requestListener.shouldRetry(request)) {
                        requestListener.onRequestError(request, response, (BaseDALException) cause);
                    }

                    throw (BaseDALException) cause;
                }
                BaseDALException exception = null;
                try {
                    // The failure is wrapped in a BaseDALException, or in a RedirectException
                    // naming the last redirect target if any redirect was followed.
                    if (TextUtils.isEmpty(redirectUrl)) {
                        exception = new BaseDALException(wrapper);
                    } else {
                        exception = new RedirectException(redirectUrl, wrapper);
                    }
                    // With a retry handler, onRetryFailed decides: if it returns, the loop runs
                    // again with retryCount raised; if it throws a BaseDALException, the call ends
                    // through the catch below. Without a handler, the exception is thrown at once.
                    if (request.getRetryHandler() != null) {
                        request.getRetryHandler().onRetryFailed(request, exception);
                        retryCount = NetMonitorUtil.getRetryCount(okRequest) + 1;
                        continue;
                    }

                    throw exception;
                } catch (BaseDALException ex) {
                    // Each BaseDALException leaving by this path is reported to the listener once
                    // before it is rethrown.
                    if (requestListener != null && requestListener.shouldRetry(request)) {
                        requestListener.onRequestError(request, response, ex);
                    }

                    throw ex;
                }
            }
        }
    }

    /**
     * Records one monitor item per attempt for sampled requests: success is 1 or -1, and ext holds
     * the error derived from e (null on success). Unsampled requests, and failures before the
     * okhttp Request was built, record nothing.
     */
    private static void updateMonitorData(boolean isSampled, Request okRequest,
                                          long rsq, boolean success, Exception e, ArrayList<NetMonitorItem> monitorList) {
        if (isSampled && okRequest != null) {
            NetMonitorItem item = NetMonitorUtil.getMonitorItem(okRequest);
            if (item != null) {
                item.success = success ? 1 : -1;
                item.ext = NetError.getErrorFromException(e, false);
                monitorList.add(item);
            } else {
                NetLog.error("NetMonitor", "updateNetMonitorData fail, item is null, " + rsq);
            }
        }
    }

    /**
     * Cancel all request tasks in net request thread pool.
     */
    @Override
    public final void release() {
        if (okHttpClient != null) {
            // Cancels both queued and running calls of the client; the client itself is kept.
            okHttpClient.dispatcher().cancelAll();
        }

        // The list is cleared while holding the NetMonitorUtil class monitor, so the clear is
        // serialized with other code that synchronizes on that class.
        synchronized (NetMonitorUtil.class) {
            NetMonitorUtil.pendingRequests.clear();
        }
    }

    @Override
    public final void setHostnameVerifier(HostnameVerifier verifierInterface) {
        // Takes effect only if set before getClient first builds the client, and only while
        // httpsCheck is on.
        hostnameVerifier = verifierInterface;
    }

    /**
     * NetworkRequest convert to okhttp3.Request.
     */
    private static Request.Builder buildRequest(NetRequest request) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        // The URL must be an absolute http or https URL; otherwise okhttp's builder throws an
        // IllegalArgumentException, which execute2 wraps in a BaseDALException.
        requestBuilder.url(request.getUrl());

        if (request.getRequestHeader() != null && request.getRequestHeader().get("host") != null) {
            requestBuilder.tag(request.getTag());
        }

        // build okhttp3.Headers.
        for (Map.Entry<String, String> entry : request.getRequestHeader().entrySet()) {
            // Entries with an empty name or value are skipped rather than sent as empty headers.
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        //gzip
        NetRequestBody requestBody = null;
        // The body is gzipped and Content-Encoding is added only when a body exists, so a GET with
        // isNeedGzip gets neither.
        if (request.getRequestBody() != null && request.isNeedGzip()) {
            requestBuilder.addHeader("Content-Encoding", "gzip");
            requestBody = new GzipRequestBody(request.getRequestBody());
        } else {
            requestBody = request.getRequestBody();
        }

        /**
         *  RequestBody is only set for POST and PUT.
         */
        if (request.getMethod() == 0) {
            // GET
            requestBuilder.get();
        } else if (request.getMethod() == 4) {
            // HEAD
            requestBuilder.head();
        } else if (request.getMethod() == 1) {
            // POST or PUT
            requestBuilder.post(OkHttpConverter.toRequestBody(requestBody));
        } else if (request.getMethod() == 2) {
            // Any other method code leaves okhttp's default GET; execute2 has already rejected
            // such codes.
            requestBuilder.put(OkHttpConverter.toRequestBody(requestBody));
        }

        return requestBuilder;
    }

    /**
     * Get the default TrustManager.
     */
    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CAs, and
            // exactly one X509TrustManager is required. Failures surface as IllegalStateException
            // or AssertionError, both of which getClient catches.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                return (X509TrustManager) trustManagers[0];
            }
            throw (new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers)));
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Generate ssl Socket factory.
     */
    private static SSLSocketFactory createTlsSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With no key managers and the default SecureRandom, the client presents no
            // certificate of its own and trust is decided by the given trust manager.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * 判断请求前origin origin url与重定向流程url是否一致
     *
     * @param originUrl   原始Url
     * @param redirectUrl 转发url
     * @return true表示原始url与转发url一致，false表示非一致
     */
    private static boolean isSameOrigin(String originUrl, String redirectUrl) {
        URL oldOrigin = null;
        URL newOrigin = null;
        boolean isSameOrigin = true;
        try {
            oldOrigin = new URL(originUrl);
            newOrigin = new URL(redirectUrl);
            // Compares scheme, host and port as java.net.URL reports them. An omitted port is -1,
            // so an https URL with an explicit :443 and one with no port count as different
            // origins.
            isSameOrigin = oldOrigin.getHost().equals(newOrigin.getHost())
                    && oldOrigin.getPort() == newOrigin.getPort()
                    && oldOrigin.getProtocol().equals(newOrigin.getProtocol());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL on either side counts as a different origin, so the caller drops the
            // host header.
            return false;
        }

        return isSameOrigin;
    }

    private static SSLSocketFactory createConscryptSocketFactory(X509TrustManager trustManager) {
        try {
            // Uses Conscrypt's preferred context implementation directly and initializes it like
            // createTlsSocketFactory. If the returned object is not an OpenSSLContextImpl, the
            // cast throws, and getClient catches that.
            OpenSSLContextImpl sslContext = (OpenSSLContextImpl) Conscrypt.newPreferredSSLContextSpi();
            sslContext.engineInit(null, new TrustManager[]{trustManager}, null);
            return sslContext.engineGetSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }
}

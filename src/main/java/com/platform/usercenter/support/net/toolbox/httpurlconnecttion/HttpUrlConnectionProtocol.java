/*
 * Executes each Request over HttpURLConnection on a background thread and hands the outcome to the
 * inherited mDelivery. request() queues a task on sDefaultExecutor, which is the serial executor
 * by default, so tasks run one at a time on the shared thread pool. Each task opens and configures
 * the connection, merges request, OpenID and Connection headers, writes any body, then reads the
 * status, the first value of each response header and any body. It builds a NetworkResponse, lets
 * the Request parse it on the worker thread, and posts the parsed result. Caught exceptions are
 * turned into PerformErrors and posted instead. Timeouts, the SSL socket factory and the hostname
 * verifier come from the inherited AbstractProtocol configuration.
 */
package com.platform.usercenter.support.net.toolbox.httpurlconnecttion;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.common.util.OpenIDHelper;
import com.platform.usercenter.support.net.toolbox.AbstractProtocol;
import com.platform.usercenter.support.net.toolbox.NetWorkStatusError;
import com.platform.usercenter.support.net.toolbox.NetworkError;
import com.platform.usercenter.support.net.toolbox.NetworkResponse;
import com.platform.usercenter.support.net.toolbox.Request;
import com.platform.usercenter.support.net.toolbox.Request.Headers;
import com.platform.usercenter.support.net.toolbox.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpUrlConnectionProtocol extends AbstractProtocol {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is clamped to 2..4: with 8 CPUs min(7, 4) gives 4; with 2 CPUs min(1, 4) gives 1,
     * raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this is 17 threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Because allowCoreThreadTimeOut is enabled below, even core threads end after 30 idle
     * seconds.
     */
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * One counter is shared by all pool threads, so they are named "HttpUrlConnectionProtocol #1",
     * "#2" and so on in creation order.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public final Thread newThread(Runnable r) {
            return new Thread(r, "HttpUrlConnectionProtocol #" + mCount.getAndIncrement());
        }
    };

    /**
     * At most 128 tasks wait here. Through SERIAL_EXECUTOR only one task at a time reaches the
     * pool.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * Runs submitted tasks one after another, in submission order, on THREAD_POOL_EXECUTOR
     * threads.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    public static final Executor THREAD_POOL_EXECUTOR;

    /**
     * Read by every request() call; volatile makes the latest assignment visible across threads.
     */
    private static volatile Executor sDefaultExecutor;

    /**
     * Created by the first getInstance call and then reused.
     */
    private static HttpUrlConnectionProtocol sInstance;

    static {
        // Built in the static initializer because the final THREAD_POOL_EXECUTOR must be assigned
        // exactly once there.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
        // With the serial default, a slow request delays every request queued after it.
        sDefaultExecutor = SERIAL_EXECUTOR;
    }

    public static HttpUrlConnectionProtocol getInstance() {
        return getInstance(Config.newDefault());
    }

    /**
     * The config takes effect only when the instance is first created; later calls return the
     * existing instance and ignore their argument.
     */
    public static HttpUrlConnectionProtocol getInstance(Config config) {
        if (null == sInstance) {
            sInstance = new HttpUrlConnectionProtocol(config);
        }
        return sInstance;
    }

    /**
     * The public constructors make separate instances that bypass the cached sInstance.
     */
    public HttpUrlConnectionProtocol(Config config) {
        super(config);
    }

    public HttpUrlConnectionProtocol() {
        this(Config.newDefault());
    }

    /**
     * Returns at once; the listener is called later through mDelivery with either the parsed
     * result or an error.
     */
    @Override
    public <T> void request(final Request<T> request) {
        sDefaultExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network calls are refused on the main thread; the exception is
                    // caught below and delivered to the listener as an error.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new IllegalStateException(
                                "network request should not be called from the main/UI thread.");
                    }
                    // A malformed URL throws MalformedURLException here and is caught below.
                    URL url = new URL(request.getUrl());
                    HttpURLConnection httpUrlConnection = openConnection(url);
                    // A method name the connection does not accept throws ProtocolException, an
                    // IOException, which is posted as a NetworkError.
                    httpUrlConnection.setRequestMethod(request.getMethod());

                    // The body is built once and reused both to decide on output and to write it.
                    byte[] body = request.getBody();
                    boolean allowBody = isAllowBody(request, body);
                    httpUrlConnection.setDoOutput(allowBody);

                    // Copied into a HashMap because the default getHeaders returns an empty
                    // immutable map, and entries are added below.
                    Map<String, String> headers = new HashMap<>(request.getHeaders());
                    // On Android Q and later, OpenID headers with a non-empty key and value are
                    // merged in and replace request headers with the same key.
                    if (Version.hasQ()) {
                        Map<String, String> headersMap = OpenIDHelper.getOpenIdHeader(BaseApp.mContext);
                        if (headersMap != null && headersMap.size() > 0) {
                            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    headers.put(key, value);
                                    UCLogUtil.e(key.trim() + ": " + value.trim());
                                }
                            }
                        }
                    }

                    // The Connection header is set only when the request did not supply one:
                    // keep-alive on KitKat and later, close before.
                    if (headers.get(Headers.HEAD_KEY_CONNECTION) == null) {
                        headers.put(Headers.HEAD_KEY_CONNECTION, Version.hasKitKat() ?
                                Headers.HEAD_VALUE_CONNECTION_KEEP_ALIVE : Headers.HEAD_VALUE_CONNECTION_CLOSE);
                    }

                    if (allowBody) {
                        long contentLength = body.length;
                        String contentType = request.getBodyContentType();
                        // The request's body content type replaces any Content-Type the request
                        // put in its headers.
                        headers.put(Headers.HEAD_KEY_CONTENT_TYPE, contentType);
                        // Fixed-length streaming sends the body without buffering it all in the
                        // connection; the int overload is used for any length below
                        // Integer.MAX_VALUE.
                        if (contentLength < Integer.MAX_VALUE) {
                            httpUrlConnection.setFixedLengthStreamingMode((int) contentLength);
                        } else {
                            // Records whether the long overload succeeded; if it did not, chunked
                            // mode is used.
                            boolean okTip = false;
                            if (Version.hasKitKat()) {
                                try {
                                    Class<?> clazz = httpUrlConnection.getClass();
                                    // Looked up by reflection; any failure, such as a missing
                                    // method or a failed invoke, is swallowed and leads to chunked
                                    // mode.
                                    Method method = clazz.getMethod("setFixedLengthStreamingMode", long.class);
                                    method.invoke(httpUrlConnection, contentLength);
                                    okTip = true;
                                } catch (Throwable ignore) {
                                    //it will setChunkedStreamingMode
                                }
                            }
                            if (!okTip) {
                                // 256 * 1024 gives chunks of 262144 bytes.
                                httpUrlConnection.setChunkedStreamingMode(256 * 1024);
                            }
                        }
                        // The length is sent as a decimal string, so a 42-byte body gives "42".
                        headers.put(Headers.HEAD_KEY_CONTENT_LENGTH, Long.toString(contentLength));
                    }

                    UCLogUtil.i("requset--header", "connectUrl-------->" + headers);
                    // Entries with an empty key or value are skipped, so no header is sent with an
                    // empty name or value.
                    Map<String, String> _headers = new HashMap<>();
                    _headers.putAll(headers);
                    for (Map.Entry<String, String> entry : _headers.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            httpUrlConnection.setRequestProperty(key, value);
                        }
                    }

                    // The body is written only after all request properties are set, because the
                    // connection refuses new properties once its output stream is open.
                    if (allowBody) {
                        addBodyIfExists(httpUrlConnection, body);
                    }

                    // getResponseCode sends the request and waits for the reply; -1 means the
                    // reply was not valid HTTP.
                    int responseCode = httpUrlConnection.getResponseCode();
                    if (responseCode == -1) {
                        throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                    }

                    // Each header keeps only its first value, and the entry with a null key, the
                    // status line, is skipped. Later lookups match only the exact key spelling the
                    // server sent.
                    Map<String, String> responseHeaders = new HashMap<>();
                    Map<String, List<String>> headerMaps = httpUrlConnection.getHeaderFields();
                    for (Map.Entry<String, List<String>> entry : headerMaps.entrySet()) {
                        if (entry.getKey() != null) {
                            responseHeaders.put(entry.getKey(), entry.getValue().get(0));
                        }
                    }

                    //处理302需要登录验证的请求
                    if (responseCode == 302) {
                        // Redirects are not followed, so a 302 arrives here. With a Location
                        // header and a Content-Type of exactly "text/html", it becomes
                        // NetWorkStatusError(2, null), posted unchanged by its catch block.
                        // "text/html; charset=UTF-8" does not match.
                        if (responseHeaders.containsKey(Headers.HEAD_KEY_302_LOCATION)) {
                            String _contentType = responseHeaders.get(Headers.HEAD_KEY_CONTENT_TYPE);
                            if (TextUtils.equals("text/html", _contentType)) {
                                UCLogUtil.d("302 need login and verify");
                                throw new NetWorkStatusError(2, null);
                            }
                        }
                    }

                    // Stays an empty array when the response has no body.
                    byte[] responseContents = new byte[0];
                    boolean responseBody = hasResponseBody(request.getMethod(), responseCode);
                    if (responseBody) {
                        // The Content-Type charset parameter, or ISO-8859-1 when there is none, is
                        // the string that gzipInputStream checks for "gzip".
                        String charset = Headers.parseCharset(responseHeaders);
                        InputStream inputStream = getServerStream(responseCode, charset, httpUrlConnection);
                        // readData returns null for a null stream, so responseContents can be null
                        // here.
                        responseContents = readData(inputStream);
                    }

                    // Stays 0 unless both timing headers are present; sent 1000 and received 1250
                    // give 250 ms.
                    long serverTimeMs = 0;
                    if (responseHeaders.containsKey(Headers.HEAD_KEY_SENT_MILLIS)
                            && responseHeaders.containsKey(Headers.HEAD_KEY_RECEIVED_MILLIS)) {
                        long requestSentTimeMillis = Utilities.getLong(responseHeaders.get(Headers.HEAD_KEY_SENT_MILLIS));
                        long responseReceivedTimeMillis = Utilities.getLong(responseHeaders.get(Headers.HEAD_KEY_RECEIVED_MILLIS));
                        serverTimeMs = responseReceivedTimeMillis - requestSentTimeMillis;
                        logSlowRequests(serverTimeMs, request, responseContents, responseCode);
                    }
                    // The not-modified flag is true only for status 304.
                    NetworkResponse networkResponse = new NetworkResponse(responseCode,
                            responseContents,
                            responseHeaders,
                            responseCode == HttpURLConnection.HTTP_NOT_MODIFIED,
                            serverTimeMs);

                    // parserResponse runs parseNetworkResponse and then the doInbackground hook,
                    // both on this worker thread.
                    Response<T> response = request.parserResponse(networkResponse);
                    // Only the result field of the parsed Response is handed to postResponse.
                    mDelivery.postResponse(request, response.result);

                } catch (MalformedURLException e) {
                    UCLogUtil.e(e);
                    // A bad URL is delivered to the listener as an error.
                    mDelivery.postError(request, new NetworkError(e));
                } catch (IOException e) {
                    // Timeouts, connection failures and stream errors arrive here and are wrapped
                    // in a NetworkError.
                    UCLogUtil.e(e);
                    mDelivery.postError(request, new NetworkError(e));
                } catch (NetWorkStatusError e) {
                    e.printStackTrace();
                    UCLogUtil.e(e);
                    // Posted as is; ResponseDelivery may still wrap it when its needCheckNetStatus
                    // flag is set.
                    mDelivery.postError(request, e);
                } catch (RuntimeException e) {
                    UCLogUtil.e(e);
                    // Runtime failures, including the main-thread IllegalStateException and body
                    // encoding failures from getBody, are wrapped in an IOException inside a
                    // NetworkError.
                    mDelivery.postError(request, new NetworkError(new IOException(e)));
                }
            }
        });
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Turned off so that 302 responses reach the login check in request().
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setConnectTimeout(getConnectTimeout());
        urlConnection.setReadTimeout(getReadTimeout());
        // Responses are always fetched from the network, never from the connection's cache.
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        // use caller-provided custom SslSocketFactory, if any, for HTTPS
        if ("https".equals(url.getProtocol()) && getSslSocketFactory() != null) {
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(getSslSocketFactory());
            // The hostname verifier is set only when a custom socket factory is also set and the
            // URL is https.
            if (getHostnameVerifier() != null) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(getHostnameVerifier());
            }
        }
        return urlConnection;
    }

    /**
     * Reports false and changes nothing, because this class keeps no record of requests by tag.
     */
    @Override
    public boolean cancle(Object tag) {
        return false;
    }

    @Override
    public void cancleAll() {
    }

    /**
     * @param requestLifetime  网络请求消耗的总时长
     * @param request          Reuest request obj
     * @param responseContents byte[] data
     * @param statusCode       response status code
     */
    private static void logSlowRequests(long requestLifetime, Request<?> request, byte[] responseContents, int statusCode) {
        // Logs only lifetimes above 30000 ms (30 s). The request is printed through
        // Request.toString, and the size is printed as "null" when there are no contents.
        if (requestLifetime > 30000L) {
            Log.d("NetDog", String.format(Locale.US,
                    "HTTP response for request=<%s> [lifetime=%d], [size=%s], [statusCode=%d] ",
                    request, requestLifetime,
                    responseContents != null ? responseContents.length : "null",
                    statusCode));
        }
    }

    /**
     * Checks if a response message contains a body.
     *
     * @param requestMethod request method
     * @param responseCode  response status code
     * @return whether the response has a body
     */
    private static boolean hasResponseBody(String requestMethod, int responseCode) {
        // GET 200 gives true; GET 204, any 1xx or 304, and every HEAD (matched case-insensitively)
        // give false; POST 404 gives true.
        return !Request.Method.HEAD.equalsIgnoreCase(requestMethod)
                && !(100 <= responseCode
                && responseCode < HttpURLConnection.HTTP_OK)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /**
     * Before Lollipop, DELETE gets no body even when allowRequestBody allows it. From Lollipop on,
     * a null body turns output off: POST with null body gives false.
     */
    private static boolean isAllowBody(Request request, byte[] reqHasBody) {
        boolean allowBody = request.allowRequestBody();
        if (!Version.hasL()) {
            allowBody = allowBody && !TextUtils.equals(request.getMethod(), Request.Method.DELETE);
        } else {
            allowBody = allowBody && reqHasBody != null;
        }
        return allowBody;
    }

    private static void addBodyIfExists(HttpURLConnection connection, byte[] reqBody) throws IOException {
        if (reqBody != null) {
            connection.setDoOutput(true);
            // Closing the DataOutputStream flushes the body into the connection's output stream.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(reqBody);
            out.close();
        }
    }

    private static InputStream getServerStream(int statusCode, String contentEncoding, HttpURLConnection connection) throws IOException {
        // Status 400 and above read the error stream, because getInputStream throws for those
        // codes.
        if (statusCode >= 400) {
            return getErrorStream(contentEncoding, connection);
        } else {
            return getInputStream(contentEncoding, connection);
        }
    }

    private static InputStream getInputStream(String contentEncoding, HttpURLConnection connection) throws IOException {
        return gzipInputStream(contentEncoding, connection.getInputStream());
    }

    private static InputStream getErrorStream(String contentEncoding, HttpURLConnection connection) throws IOException {
        return gzipInputStream(contentEncoding, connection.getErrorStream());
    }

    private static InputStream gzipInputStream(String contentEncoding, InputStream srcStream) throws IOException {
        InputStream resultStream = srcStream;
        // GZIPInputStream reads the gzip header as it is constructed, so data that is not gzip
        // throws IOException here.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            resultStream = new GZIPInputStream(srcStream);
        }
        return resultStream;
    }

    /**
     * Reads the whole stream in 8 KiB chunks until read returns -1, then closes it. A null stream
     * gives a null result, not an empty array.
     */
    public byte[] readData(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        final int IO_BUFFER_SIZE = 8 * 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        final byte[] buf = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = inputStream.read(buf)) != -1) {
            out.write(buf, 0, read);
        }

        final byte[] result = out.toByteArray();
        inputStream.close();
        out.close();
        return result;
    }

    /**
     * Each command is wrapped so that finishing it starts the next one. Both methods are
     * synchronized, guarding mTasks and mActive.
     */
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        private SerialExecutor() {
        }

        public synchronized void execute(final Runnable command) {
            // The finally block schedules the next task even when the command throws, so the queue
            // keeps moving.
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // A new task is started directly only when nothing is active; otherwise the running
            // wrapper starts it when it finishes.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // poll returns null on an empty queue, which resets mActive to null so the next
            // execute starts its task at once.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

}

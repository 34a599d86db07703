/*
 * Builds one OkHttp client with a disk cache under the app's cache directory and sends WebView
 * resource requests through it. Both interceptRequest overloads reduce the request to URL, method
 * and headers and hand them to intercept. intercept filters by method and extension, fetches
 * synchronously, and wraps the body stream in a WebResourceResponse. The Builder supplies the
 * context and an optional log sink, and the client and log stay fixed once built.
 */
package com.platform.usercenter.cachewebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Serves the static resources of web pages (scripts, style sheets, images, fonts) through an
 * HTTP cache on disk, so pages opened again load them without the network.
 * <p>
 * Only GET requests for http(s) URLs whose file extension is a static type are intercepted; for
 * everything else, and whenever fetching fails, {@code null} is returned and the WebView loads the
 * resource itself.
 */
public class WebViewCacheInterceptor {

    private static final String CACHE_DIR_NAME = "uc_web_cache";
    /**
     * 100 MiB (104,857,600 bytes) of disk for OkHttp's HTTP cache, which stores and reuses
     * responses according to their HTTP caching headers.
     */
    private static final long DEFAULT_CACHE_SIZE = 100L * 1024 * 1024;
    private static final long DEFAULT_TIMEOUT_SECONDS = 20;

    /**
     * Compared with the lower-cased extension from extensionOf, so entries must be lower case and
     * written without the dot.
     */
    private static final String[] STATIC_EXTENSIONS = {
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "woff", "woff2", "ttf", "otf", "eot"
    };

    private final OkHttpClient client;
    private final CacheLogInterface log;

    private WebViewCacheInterceptor(Builder builder) {
        this.log = builder.log;
        File dir = new File(builder.context.getCacheDir(), CACHE_DIR_NAME);
        this.client = new OkHttpClient.Builder()
                .cache(new Cache(dir, DEFAULT_CACHE_SIZE))
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public WebResourceResponse interceptRequest(Context context, String url) {
        return intercept(url, "GET", null);
    }

    public WebResourceResponse interceptRequest(Context context, WebResourceRequest request) {
        // WebResourceRequest exists only from Lollipop, so on older versions this returns null and
        // the WebView loads the resource.
        if (request == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        return intercept(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
    }

    private WebResourceResponse intercept(String url, String method, Map<String, String> headers) {
        if (!"GET".equalsIgnoreCase(method) || !isCacheable(url)) {
            return null;
        }
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Null keys or values are skipped because OkHttp's Request.Builder.header
                    // rejects nulls.
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            // execute blocks the calling thread until the cache or the network answers, bounded by
            // the 20-second connect and read timeouts.
            Response response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            // The response is closed before returning null so that its connection is released.
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            // cacheResponse is non-null whenever the cache took part, including a stored response
            // revalidated with the server, so both cases are logged as hit.
            log("web cache " + (response.cacheResponse() != null ? "hit " : "miss ") + url);
            String mimeType = mimeTypeOf(url);
            String encoding = null;
            // The server's Content-Type wins over the guess from the URL. For example, text/css;
            // charset=utf-8 gives mimeType text/css and encoding UTF-8.
            if (body.contentType() != null) {
                mimeType = body.contentType().type() + "/" + body.contentType().subtype();
                if (body.contentType().charset() != null) {
                    encoding = body.contentType().charset().name();
                }
            }
            // The body is passed on as an unread stream rather than buffered in memory.
            WebResourceResponse resourceResponse =
                    new WebResourceResponse(mimeType, encoding, body.byteStream());
            // Status and headers can only be set from Lollipop on. Each header name keeps one
            // value, because OkHttp's header() returns the last one, so a repeated header such as
            // Set-Cookie is reduced to a single entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> responseHeaders = new HashMap<>();
                for (String name : response.headers().names()) {
                    responseHeaders.put(name, response.header(name));
                }
                // setStatusCodeAndReasonPhrase throws on an empty reason phrase, which OkHttp
                // gives for HTTP/2 responses, so OK is used in its place.
                String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
                resourceResponse.setStatusCodeAndReasonPhrase(response.code(), reason);
                resourceResponse.setResponseHeaders(responseHeaders);
            }
            return resourceResponse;
        } catch (Exception e) {
            log("web cache failed for " + url + ": " + e);
            return null;
        }
    }

    private static boolean isCacheable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String extension = extensionOf(uri.getPath());
        for (String candidate : STATIC_EXTENSIONS) {
            if (candidate.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name: /a.b/c gives "", while
        // /static/app.JS gives js.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mimeTypeOf(String url) {
        String extension = extensionOf(Uri.parse(url).getPath());
        // js is mapped here. Every other extension goes to the platform's MimeTypeMap, with
        // application/octet-stream when that has no answer.
        if ("js".equals(extension)) {
            return "application/javascript";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    private void log(String msg) {
        if (log != null) {
            log.log(msg);
        }
    }

    public static class Builder {
        private final Context context;
        private CacheLogInterface log;

        public Builder(Context context) {
            // Holding the application context when one exists keeps a long-lived interceptor from
            // holding on to an Activity.
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder setCustomLog(CacheLogInterface log) {
            this.log = log;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}

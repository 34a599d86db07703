package com.platform.usercenter.support.net.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for a request.
 */
public abstract class Request<T> {

    public static class Headers {
        public static String HEAD_KEY_CONTENT_ENCODING = "Content-Encoding";
        public static String HEAD_KEY_CONTENT_TYPE = "Content-Type";
        public static String HEAD_KEY_CONTENT_LENGTH = "Content-Length";
        public static String HEAD_KEY_ACCEPT = "Accept";
        public static String HEAD_KEY_CONNECTION = "Connection";
        public static String HEAD_VALUE_CONNECTION_KEEP_ALIVE = "keep-alive";
        public static String HEAD_VALUE_CONNECTION_CLOSE = "close";
        public static final String HEAD_VALUES_APPLICATION_JSON = "application/json";
        public static final String DEFAULT_CONTENT_CHARSET = "ISO-8859-1";
        public static final String HEAD_KEY_SENT_MILLIS = "X-Android-Sent-Millis";
        public static final String HEAD_KEY_RECEIVED_MILLIS = "X-Android-Received-Millis";
        public static final String HEAD_KEY_302_LOCATION = "Location";

        /**
         * Reads the charset parameter from Content-Type, skipping the media type before the first
         * ';'. For "application/json; charset=utf-8" this returns "utf-8"; a parameter without
         * exactly one '=' or named other than lowercase "charset" is ignored, and the first match
         * wins.
         */
        public static String parseCharset(Map<String, String> headers, String defaultCharset) {
            String charset = defaultCharset;
            String contentType = headers.get(HEAD_KEY_CONTENT_TYPE);
            if (contentType != null) {
                String[] params = contentType.split(";");
                for (int i = 1; i < params.length; i++) {
                    String[] pair = params[i].trim().split("=");
                    // The key match is case-sensitive and the value keeps any quotes, so
                    // "Charset=UTF-8" falls back to the default and charset="utf-8" returns the
                    // quotes too.
                    if (pair.length == 2 && pair[0].equals("charset")) {
                        charset = pair[1];
                        break;
                    }
                }
            }
            return charset;
        }

        /**
         * Falls back to ISO-8859-1 when no charset parameter is present.
         */
        public static String parseCharset(Map<String, String> headers) {
            return parseCharset(headers, DEFAULT_CONTENT_CHARSET);
        }
    }

    public interface Method {
        String GET = "GET";
        String DELETE = "DELETE";
        String POST = "POST";
        String HEAD = "HEAD";
        String PATCH = "PATCH";
    }

    /**
     * Default encoding for POST or PUT parameters. See
     * {@link #getParamsEncoding()}.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";


    private final Response.IResponseListener<T> mListener;
    private final int mDefaultTrafficStatsTag;
    /**
     * An opaque token tagging this request.
     */
    private Object mTag;
    private String mMethod;
    /**
     * URL of this request.
     */
    private final String mUrl;

    /**
     * Whether or not responses to this request should be cached.
     */
    private boolean mShouldCache = true;

    /**
     * Whether or not this request has been canceled.
     */
    private boolean mCanceled = false;

    private T mMockResp;


    /**
     * The traffic stats tag is computed once here from the URL, so it does not change if the
     * method is later reset.
     */
    public Request(String method, String url,
                   Response.IResponseListener<T> listener) {
        this.mMethod = method;
        this.mUrl = url;
        this.mListener = listener;
        this.mDefaultTrafficStatsTag = findDefaultTrafficStatsTag(url);
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    /**
     * Sets an opaque tag on this request.
     *
     * @return This Request object to allow for chaining.
     */
    public Request<?> setTag(Object tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Returns this request's tag.
     */
    public Object getTag() {
        return mTag;
    }

    /**
     * Returns the {@link Response.IResponseListener} which will receive callbacks for this request.
     */
    public Response.IResponseListener<T> getErrorListener() {
        return mListener;
    }

    /**
     * Returns the traffic stats tag associated with this request.
     */
    public int getTrafficStatsTag() {
        return mDefaultTrafficStatsTag;
    }

    /**
     * @return The hashcode of the URL's host component, or 0 if there is none.
     */
    private static int findDefaultTrafficStatsTag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }

    /**
     * Returns this request's URL.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns a cache key for this request. By default, this is the URL.
     */
    public String getCacheKey() {
        return getUrl();
    }

    /**
     * Mark this request as canceled.
     */
    public void cancel() {
        mCanceled = true;
    }

    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request.
     */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * @return The Content-Type of the request body.
     */
    public String getBodyContentType() {
        // Uses the same encoding as getBody(), so subclasses that override getParamsEncoding()
        // keep header and body consistent.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * Returns the raw POST or PUT body to be sent, or null if there are no parameters.
     */
    public byte[] getBody() {
        // An empty or null parameter map gives a null body rather than zero bytes; the protocol
        // then treats the request as having no body.
        Map<String, String> params = getParams();
        if (params == null || params.size() <= 0)
            return null;
        return encodeParameters(params, getParamsEncoding());
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded
     * encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        // Each pair is followed by '&', so the result always ends with a trailing '&', e.g. {a=1}
        // becomes "a=1&". Entry order follows the map's iteration order.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                // A null key or value is passed straight to URLEncoder.encode.
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding is rethrown unchecked, so it escapes the network task instead of
            // being delivered as an error.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Set whether or not responses to this request should be cached.
     */
    public final Request<?> setShouldCache(boolean shouldCache) {
        this.mShouldCache = shouldCache;
        return this;
    }

    /**
     * Returns true if responses to this request should be cached.
     */
    public final boolean shouldCache() {
        return mShouldCache;
    }

    /**
     * When a mock is set, ResponseDelivery delivers it instead of the real response or error.
     */
    public boolean mockable() {
        return mMockResp != null;
    }

    public void mock(T mockResp) {
        mMockResp = mockResp;
    }

    public T getMock() {
        return mMockResp;
    }

    /**
     * Subclasses must implement this to parse the raw network response and return an appropriate
     * response type.
     *
     * @param response Response from the network
     * @return The parsed response
     */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Parsing always runs before doInbackground, which receives both the raw and the parsed
     * response and may replace the parsed one; both run on the worker thread.
     */
    public final Response<T> parserResponse(NetworkResponse response) {
        return doInbackground(response, parseNetworkResponse(response));
    }

    public Response<T> doInbackground(NetworkResponse response, Response<T> parsedResponse) {
        return parsedResponse;
    }

    /**
     * Subclasses can override this method to parse 'networkError' and return a more specific error.
     * <p/>
     * <p>The default implementation just returns the passed 'networkError'.</p>
     *
     * @param networkError the error retrieved from the network
     * @return an NetworkError augmented with additional information
     */
    public PerformError parseNetworkError(PerformError networkError) {
        return networkError;
    }

    /**
     * Delivers the parsed response to the listener, if any.
     *
     * @param response The parsed response
     */
    public void deliverResponse(T response) {
        // A null listener means responses and errors are dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * Delivers error message to the listener that the Request was
     * initialized with.
     *
     * @param error Error details
     */
    public void deliverError(PerformError error) {
        if (mListener != null) {
            mListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        String trafficStatsTag = "0x" + Integer.toHexString(getTrafficStatsTag());
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag;
    }

    /**
     * Only DELETE, POST and PATCH may carry a body; the comparison is case-sensitive, so "post" is
     * not matched.
     */
    public boolean allowRequestBody() {
        return TextUtils.equals(mMethod, Method.DELETE)
                || TextUtils.equals(mMethod, Method.POST)
                || TextUtils.equals(mMethod, Method.PATCH);
    }

    /**
     * Returns a Map of parameters to be used for a POST or PUT request.
     *
     * <p>Note that you can directly override {@link #getBody()} for custom data.</p>
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * Returns which encoding should be used when converting POST or PUT parameters returned by
     * {@link #getParams()} into a raw POST or PUT body.
     *
     * <p>This controls both encodings:
     * <ol>
     *     <li>The string encoding used when converting parameter names and values into bytes prior
     *         to URL encoding them.</li>
     *     <li>The string encoding used when converting the URL encoded parameters into a raw
     *         byte array.</li>
     * </ol>
     */
    public String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }
}

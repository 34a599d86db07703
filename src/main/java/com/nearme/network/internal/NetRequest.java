/*
 * Holds the mutable description of one network request: method code, current and original URL,
 * headers, body, gzip flag, retry handler, cache strategy and a map of extras. The URL can be
 * rewritten with setUrl, while the URL given to the constructor stays available as the origin URL,
 * which also seeds the static tag. Caching depends on the version fields: a request counts as
 * cacheable only after setVersion is given a positive code and a non-empty name. getCacheKey
 * combines a caller's base key with those fields and an optional extra key; setting that extra key
 * also turns on canPostCache.
 */
package com.nearme.network.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.network.cache.CacheStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetRequest {
    private String mCacheKey;
    private CacheStrategy mCacheStragegy;
    /**
     * Set once in the constructor to the initial URL; setUrl does not change it.
     */
    private String mOringinUrl;
    private NetRequestBody mRequestBody;
    private RetryHandler mRetryHandler;
    private String mStaticTag;
    private String mTag;
    private String mUrl;
    private Map<String, String> mHeader = null;
    private Map<String, Object> mExtras = null;
    private boolean mIsNeedGzip = false;
    private int mMethod = 0;
    /**
     * The defaults -1 and empty string keep isCacheable false until setVersion supplies real
     * values.
     */
    private int mVersionCode = -1;
    private String mVersionName = "";
    private boolean followRedirects = true;
    private boolean canPostCache = false;

    public NetRequest(String url) {
        this(0, url);
    }

    public NetRequest(int method, String url) {
        this.mHeader = new HashMap<>();
        this.mExtras = new HashMap<>();
        this.mMethod = method;
        this.mUrl = url;
        this.mOringinUrl = this.mUrl;
        // Every request starts with the STANDERED strategy and an empty extra cache key, which
        // getCacheKey appends as an empty last segment.
        this.mCacheStragegy = CacheStrategy.STANDERED;
        this.mCacheKey = "";
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getOriginUrl() {
        return this.mOringinUrl;
    }

    public void addHeader(String key, String value) {
        this.mHeader.put(key, value);
    }

    public void addHeaders(Map<String, String> headers) {
        this.mHeader.putAll(headers);
    }

    /**
     * Names are matched case-insensitively, so every key that differs only in case is removed, and
     * null or empty names are ignored. Removal goes through the iterator because removing from the
     * map while looping over its keySet would throw ConcurrentModificationException.
     */
    public void removeHeader(String header) {
        if (TextUtils.isEmpty(header)) {
            return;
        }
        Iterator<String> headerKeys = this.mHeader.keySet().iterator();
        while (headerKeys.hasNext()) {
            String key = headerKeys.next();
            if (key != null && header.equalsIgnoreCase(key)) {
                headerKeys.remove();
            }
        }
    }

    public void setCacheStragegy(CacheStrategy stragegy) {
        this.mCacheStragegy = stragegy;
    }

    public String getTag() {
        return this.mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public CacheStrategy getCacheControl() {
        return this.mCacheStragegy;
    }

    public String generateStaticTag() {
        this.mStaticTag = this.mOringinUrl + "#" + SystemClock.elapsedRealtime();
        return this.mStaticTag;
    }

    public String getStaticTag() {
        return this.mStaticTag;
    }

    public void setEnableGzip(boolean isNeedGzip) {
        this.mIsNeedGzip = isNeedGzip;
    }

    public boolean isNeedGzip() {
        return this.mIsNeedGzip;
    }

    public NetRequestBody getRequestBody() {
        return this.mRequestBody;
    }

    public void setRequestBody(NetRequestBody body) {
        this.mRequestBody = body;
    }

    /**
     * Returns the live header map, so any change the caller makes to it applies to this request.
     */
    public Map<String, String> getRequestHeader() {
        return this.mHeader;
    }

    public int getMethod() {
        return this.mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public RetryHandler getRetryHandler() {
        return this.mRetryHandler;
    }

    public void setRetryHandler(RetryHandler mRetryHandler) {
        this.mRetryHandler = mRetryHandler;
    }

    public void setVersion(int versionCode, String versionName) {
        this.mVersionCode = versionCode;
        this.mVersionName = versionName;
    }

    /**
     * Example: setVersion(5, "1.2") makes this true, while a code of 0 or an empty name keeps it
     * false.
     */
    public boolean isCacheable() {
        return this.mVersionCode > 0 && !TextUtils.isEmpty(this.mVersionName);
    }

    /**
     * The format is base#code#name#extra. With base 'k', version 5 and '1.2', and no extra key,
     * the result is 'k#5#1.2#'.
     */
    public String getCacheKey(String baseKey) {
        return baseKey + "#" + this.mVersionCode + "#" + this.mVersionName + "#" + this.mCacheKey;
    }

    /**
     * Empty keys are ignored. A non-empty key replaces any earlier one and sets canPostCache,
     * which no method here clears again.
     */
    public void addExtCacheKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.canPostCache = true;
        this.mCacheKey = key;
    }

    public boolean canPostCache() {
        return this.canPostCache;
    }

    public void setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
    }

    public boolean followRedirects() {
        return this.followRedirects;
    }

    public void addExtra(String key, String value) {
        this.mExtras.put(key, value);
    }

    public Map<String, Object> getExtras() {
        return this.mExtras;
    }

    /**
     * The cast relies on the value being a String, as addExtra stores it; an absent key returns
     * null.
     */
    public String getExtra(String key) {
        Map<String, Object> map = this.mExtras;
        if (map != null && map.containsKey(key)) {
            return (String) this.mExtras.get(key);
        }
        return null;
    }
}

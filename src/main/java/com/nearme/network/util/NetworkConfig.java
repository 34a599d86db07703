/*
 * Process-wide network settings held in static fields with plain getters and setters: the HttpDns
 * switch, context, channel name, user agent, retry settings and debug mode. Nothing here validates
 * or synchronizes the values. setContext has to run before readers such as HttpDns call
 * getContext.
 */
package com.nearme.network.util;

import android.content.Context;

import com.nearme.ComponentManager;

/**
 * http相关配置
 */
public final class NetworkConfig {

    /**
     * 网络组件所在的组件管理器
     */
    public static ComponentManager componentManager;

    /**
     * 域名解析优化模块控制开关,默认开启
     */
    private static boolean ssoEnabled = true;

    /**
     * 网络引擎是否启用重试机制
     */
    private static boolean retryEnabled = true;

    /**
     * 当前重试次数
     */
    private static int retryCount = 0;

    /**
     * 最大自动重试次数
     */
    private static int maxRetry = 10;

    /**
     * 当前上下文
     */
    private static Context context;

    /**
     * 网关SSID
     */
    private static String ssid;

    /**
     * 客户端User Agent
     */
    private static String userAgent;

    /**
     * Debug模式
     */
    private static boolean debugMode = false;

    public static void setHttpDnsEnabled(boolean enabled) {
        NetworkConfig.ssoEnabled = enabled;
    }

    public static boolean isHttpDnsEnabled() {
        // HttpDnsInterceptor.shouldRetry reads this to decide whether HttpDns applies to a
        // request. It stays true unless setHttpDnsEnabled(false) is called.
        return NetworkConfig.ssoEnabled;
    }

    public static void setContext(Context context) {
        NetworkConfig.context = context;
    }

    public static Context getContext() {
        // Returns null until setContext runs. HttpDns's constructor calls getSharedPreferences on
        // this value.
        return NetworkConfig.context;
    }

    public static void setSsid(String ssid) {
        NetworkConfig.ssid = ssid;
    }

    public static void setUserAgent(String userAgent) {
        NetworkConfig.userAgent = userAgent;
    }

    public static String getSsid() {
        return NetworkConfig.ssid;
    }

    public static String getUserAgent() {
        return NetworkConfig.userAgent;
    }

    public static void setRetryEnabled(boolean enabled) {
        NetworkConfig.retryEnabled = enabled;
    }

    public static boolean isRetryEnabled() {
        return NetworkConfig.retryEnabled;
    }

    /**
     * This returns 0 and getMaxRetry returns 10, since no method here changes either value.
     */
    public static int getRetryCount() {
        return NetworkConfig.retryCount;
    }

    public static int getMaxRetry() {
        return NetworkConfig.maxRetry;
    }

    public static void setDebugMode(boolean enabled) {
        NetworkConfig.debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return NetworkConfig.debugMode;
    }
}

package com.fenrenia.oaps.api.download;

/**
 * 下载配置.
 * 可用于组装下载请求的相关参数.
 */
public final class DownloadConfig {

    /**
     * 应用标识
     */
    public String appId;

    /**
     * SDK密钥
     */
    public String appKey;

    /**
     * SDK扩展参数，可以设置为null
     */
    public String extraData;

    /**
     * 是否允许使用移动网络下载
     */
    public boolean dataAllowed = true;

    /**
     * 请求中dmc参数的取值
     */
    public int dmcLevel = 2;

    /**
     * 目标包名(可选)
     */
    public String targetPackage = null;

    /**
     * 是否使用/dl/v2路径
     */
    public boolean useV2 = true;

    /** Channel id, channel name and user id sent with a request (optional). */
    public String channelId;
    public String channelName;
    public String userId;

}

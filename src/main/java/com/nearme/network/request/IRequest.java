package com.nearme.network.request;

import java.util.HashMap;

/**
 * 请求对象基类:  参见 GetRequest 和 PostRequest
 *
 * ----------------------------------------------
 * | 类型    | 对应setExtra的key |
 * |--------|-----------------|
 * | 连接超时 |     kcout       |
 * | 读取超时 |     krout       |
 * ----------------------------------------------
 */
public abstract class IRequest {
	
	/**
	 * Keys for setExtra that override the connect timeout and the read timeout.
	 */
	public static final String KEY_CONNECT_TIMEOUT = "kcout";
	public static final String KEY_READ_TIMEOUT = "krout";
	
	/**
	 * 获取URL
	 */
	public abstract String getUrl();

	/**
	 * 获取请求过程对象类
	 */
	public abstract Class<?> getResultDtoClass();

	/**
	 * 获取服务器返回对象类
	 */
	public abstract Class<?> getResponseDtoClass();

	/**
	 * 加密key
	 * @return null表示不需要加密, 否则表示加密的key
	 */
	public String getEncryptKey() {
		// Subclasses override this to enable encryption with the returned key.
		return null;
	}
	
	/**
     * 缓存类型
     * @return int 默认返回0
     */
	public int getCacheType() {
        return 0;
    }
    
    public String getCacheKey() {
    	// An empty string means no custom cache key.
    	return "";
    }
    
    /**
     * 用户额外增加http header
     * 
     * @return null - if none.
     */
    public HashMap<String, String> getExtraHeader() {
		return null;
	}

}

package com.nearme.network.request;

import com.nearme.network.internal.NetRequestBody;

/**
 * (带有有效HTTP entity-body)请求基类, 用于例如POST, PUT.. 等请求
 */
public abstract class PostRequest extends IRequest {

	/**
     * 请求的 entity body
     */
	public abstract NetRequestBody getRequestBody();
	
	/**
	 * 是否需要用gzip压缩请求entity body
	 * @return 默认返回false, true 表示需要， 否则不需要
	 */
	public boolean gzip() {
		return false;
	}

}

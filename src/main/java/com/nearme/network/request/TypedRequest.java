/*
 * Base for typed requests that only passes the URL to BaseRequest.
 */
package com.nearme.network.request;

import com.nearme.network.internal.BaseRequest;

/**
 * 带类型的请求基类
 */
public abstract class TypedRequest<T> extends BaseRequest<T>{

	public TypedRequest(String url) {
		super(url);
	}
	
}

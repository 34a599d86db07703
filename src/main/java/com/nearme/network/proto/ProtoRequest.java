/*
 * Request whose response body is turned into a T through NetworkManager.serializer. Both
 * constructors add an Accept header with the same content type that ProtoBody sends. initResult
 * has to run before a response is parsed, because it supplies the class and the fresh instance
 * that deserialize fills.
 */
package com.nearme.network.proto;

import com.nearme.network.NetworkManager;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;

import java.net.HttpURLConnection;

/**
 * 用于解析proto数据
 */
public class ProtoRequest<T> extends BaseRequest<T> {

	private Class<T> clazz;
	private T result;

	public ProtoRequest(String url) {
		super(url);
		addAcceptHeader();
	}
	
	public ProtoRequest(int method, String url) {
		super(method, url);
		addAcceptHeader();
	}

	/**
	 * 把二进制转化成对象
	 */
	@Override
	public T parseNetworkResponse(NetworkResponse response) {
		// Only an HTTP 200 response is parsed; a null response or any other status returns null. A
		// NullPointerException is thrown again with a hint about clazz or result, and any other
		// failure becomes an IllegalAccessError.
		if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
			try {
				return NetworkManager.serializer.deserialize(response.getData(), clazz, result);
			} catch (NullPointerException e) {
				throw new NullPointerException("clazz or result may not set , please check it #"
						+ e.getMessage());
			} catch (Throwable e) {
				throw new IllegalAccessError(
						"clazz new instance error , may be not found the default construct method: " + e.getMessage());
			}
		}

		return null;
	}
	
	private void addAcceptHeader() {
		addHeader("Accept", "application/x-protostuff; charset=UTF-8");
	}
	
	public final void initResult(Class<T> clazz) {
		this.clazz = clazz;
		try {
			this.result = clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalAccessError(
					"clazz new instance error , may be not found the default construct method: " + e.getMessage());
		}
	}

}

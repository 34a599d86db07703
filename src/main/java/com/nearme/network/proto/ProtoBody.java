/*
 * Wraps a request object as a binary request body. The constructor serializes it once through
 * NetworkManager.serializer, and the stored bytes give both the length and the content.
 */
package com.nearme.network.proto;

import com.nearme.network.NetworkManager;
import com.nearme.network.internal.NetRequestBody;

import java.io.IOException;

/**
 * protostuff的pojo转换成二进制数据
 */
public class ProtoBody implements NetRequestBody {
	
	private byte[] mbytes;

	public <T> ProtoBody(T pojo) {
		this.mbytes = NetworkManager.serializer.serialize(pojo);
	}
	
	@Override
	public long getLength() throws IOException {
		return mbytes.length;
	}

	/**
	 * 返回protostuff二进制数据
	 */
	@Override
	public byte[] getContent() {
		return mbytes;
	}

	@Override
	public String getType() {
		return "application/x-protostuff; charset=UTF-8";
	}

}

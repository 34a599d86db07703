package com.nearme.network.response;

import io.protostuff.Tag;

/**
 * Generic wrapper for responses, with the same field tags as NetCommonBooleanResponse: success 1,
 * data 2, errorResp 3.
 */
public class NetCommonResponse<T> implements NetResponse<T> {

	@Tag(2)
	public T data;
	
	@Tag(1)
	private boolean success;
	
	@Tag(3)
	public ErrorResp errorResp;
	
	@Override
	public T getData() {
		return data;
	}

	@Override
	public void setData(T data) {
		this.data = data;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public ErrorResp getErrorResp() {
		return errorResp;
	}

	@Override
	public void setErrorResp(ErrorResp errorResp) {
		this.errorResp = errorResp;
	}
	
	@Override
	public String toString() {
		return "NetCommonResponse{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
	
	
}

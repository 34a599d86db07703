package com.nearme.network.response;

import io.protostuff.Tag;

/**
 * 用于返回结果只是一个字符串
 */
public class NetCommonStringResponse implements NetResponse<String> {

	@Tag(2)
	public String data;
	
	@Tag(1)
	private boolean success;
	
	@Tag(3)
	public ErrorResp errorResp;
	
	@Override
	public String getData() {
		return data;
	}
	
	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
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
		return "NetCommonStringResponse{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
	

}

/*
 * Response envelope with a success flag, a data value and an error; protostuff tags 1 to 3 fix
 * where each is placed when serialized.
 */
package com.nearme.network.response;

import io.protostuff.Tag;

/**
 * 用于返回结果只是一个布尔值
 */
public class NetCommonBooleanResponse<Boolean> implements NetResponse<Boolean> {

	/**
	 * The class's type parameter is named Boolean, so data holds whatever type the caller supplies
	 * rather than always java.lang.Boolean.
	 */
	@Tag(2)
	public Boolean data;
	
	@Tag(1)
	private boolean success;
	
	@Tag(3)
	public ErrorResp errorResp;
	
	@Override
	public Boolean getData() {
		return data;
	}
	
	public void setData(Boolean data) {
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
		return "NetCommonBooleanResponse{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
	

}

/*
 * Wraps an OpenStep1RspVO in the NetResponse envelope, using the same tag layout as the other
 * result wrappers: success at 1, data at 2, errorResp at 3. The fields are public, so they can be
 * read or assigned directly as well as through the accessors.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class OpenStep1RspVOPbResult_OpenStepOneRequest implements NetResponse<OpenStep1RspVO> {

	@Tag(2)
	public OpenStep1RspVO data;
	@Tag(1)
	public boolean success;
	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Casting overload: a value of any other type throws ClassCastException, and null is stored as
	 * is.
	 */
	public void setData(Object data) {
		this.data = (OpenStep1RspVO) data;
	}

	@Override
	public OpenStep1RspVO getData() {
		return this.data;
	}

	public void setData(OpenStep1RspVO data) {
		this.data = data;
	}

	@Override
	public boolean isSuccess() {
		return this.success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ErrorResp getErrorResp() {
		return this.errorResp;
	}

	@Override
	public void setErrorResp(ErrorResp errorResp) {
		this.errorResp = errorResp;
	}

	@Override
	public String toString() {
		return "OpenStep1RspVOPbResult_OpenStepOneRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

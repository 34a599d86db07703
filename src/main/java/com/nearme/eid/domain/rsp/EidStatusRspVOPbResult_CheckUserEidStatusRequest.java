/*
 * Has the same envelope and tag layout as the CheckEidStatus result, around an EidStatusRspVO
 * payload, and differs from it only in name and in its toString prefix. Its accessors only read
 * and write the public fields.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class EidStatusRspVOPbResult_CheckUserEidStatusRequest implements NetResponse<EidStatusRspVO> {

	/**
	 * Primitive flag, so a freshly built instance reports failure until setSuccess(true) is
	 * called.
	 */
	@Tag(1)
	public boolean success;
	@Tag(2)
	public EidStatusRspVO data;
	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Object-typed overload that casts before storing, so only an EidStatusRspVO or null is
	 * accepted without an exception.
	 */
	public void setData(Object data) {
		this.data = (EidStatusRspVO) data;
	}

	@Override
	public EidStatusRspVO getData() {
		return this.data;
	}

	public void setData(EidStatusRspVO data) {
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
		return "EidStatusRspVOPbResult_CheckUserEidStatusRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

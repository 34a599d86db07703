/*
 * Wraps a QueryEidRspVO as a NetResponse, with success at tag 1, data at tag 2 and errorResp at
 * tag 3. Its toString prints the flag, then the payload through QueryEidRspVO.toString, then the
 * error object.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class QueryEidRspVOPbResult_QueryEidRequest implements NetResponse<QueryEidRspVO> {

	@Tag(2)
	public QueryEidRspVO data;
	@Tag(1)
	public boolean success;
	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Object-typed overload that casts, so anything other than a QueryEidRspVO or null throws
	 * ClassCastException.
	 */
	public void setData(Object data) {
		this.data = (QueryEidRspVO) data;
	}

	@Override
	public QueryEidRspVO getData() {
		return this.data;
	}

	public void setData(QueryEidRspVO data) {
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
		return "QueryEidRspVOPbResult_QueryEidRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

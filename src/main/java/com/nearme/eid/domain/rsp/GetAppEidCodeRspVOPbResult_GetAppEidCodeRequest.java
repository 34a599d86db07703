/*
 * Wraps a GetAppEidCodeRspVO as a NetResponse: the payload is tag 2 even though it is declared
 * first, success is tag 1 and errorResp is tag 3. The accessors only read and write the public
 * fields, so no consistency is enforced between the flag and the payload.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 获取eidCode返回VO
 */
public class GetAppEidCodeRspVOPbResult_GetAppEidCodeRequest implements NetResponse<GetAppEidCodeRspVO> {

	@Tag(2)
	public GetAppEidCodeRspVO data;
	@Tag(1)
	public boolean success;
	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Overload taking Object, whose cast rejects any type other than GetAppEidCodeRspVO with
	 * ClassCastException.
	 */
	public void setData(Object data) {
		this.data = (GetAppEidCodeRspVO) data;
	}

	@Override
	public GetAppEidCodeRspVO getData() {
		return this.data;
	}

	public void setData(GetAppEidCodeRspVO data) {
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
		return "GetAppEidCodeRspVOPbResult_GetAppEidCodeRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

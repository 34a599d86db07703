/*
 * Wraps a SendSecurityVerifyCodeRspVo payload in the NetResponse envelope of a success flag, the
 * data and an ErrorResp, with protostuff tags 1 to 3 as wire numbers. The three public fields are
 * set independently and never checked against one another.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class SendSecurityVerifyCodeRspVoPbResult_SecretFetchVerifyCodeRequest implements NetResponse<SendSecurityVerifyCodeRspVo> {

	@Tag(1)
	public boolean success;

	@Tag(2)
	public SendSecurityVerifyCodeRspVo data;

	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Casts and forwards to the typed setter; a non-matching argument throws ClassCastException,
	 * and null clears data.
	 */
	public void setData(Object data) {
		setData((SendSecurityVerifyCodeRspVo) data);
	}

	@Override
	public SendSecurityVerifyCodeRspVo getData() {
		return data;
	}

	public void setData(SendSecurityVerifyCodeRspVo data) {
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
		return "SendSecurityVerifyCodeRspVoPbResult_SecretFetchVerifyCodeRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

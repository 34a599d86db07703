/*
 * Response envelope for the password check on devices without NFC. It carries the PinVerifyRspVO
 * result plus success and error fields under protostuff tags 1 to 3.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class PinVerifyRspVOPbResult_VerifyPswForNoNfcReq implements NetResponse<PinVerifyRspVO> {
	@Tag(1)
	public boolean success;

	/**
	 * Present alongside success, so callers read correctness from this payload rather than from
	 * the flag.
	 */
	@Tag(2)
	public PinVerifyRspVO data;

	@Tag(3)
	public ErrorResp errorResp;

	@Override
	public PinVerifyRspVO getData() {
		return data;
	}

	public void setData(PinVerifyRspVO data) {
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
		return "PinVerifyRspVOPbResult_VerifyPswForNoNfcReq{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

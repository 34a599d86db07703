/*
 * NetResponse envelope for a CommandRspVO, holding the success flag, the payload and an ErrorResp
 * in public fields tagged 1 to 3 for protostuff encoding.
 */
package com.nearme.nfc.domain.common;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CommandRspVOPbResult_TestReqUnlockFirstRequest implements NetResponse<CommandRspVO> {

	/**
	 * getData() and getErrorResp() may return null, since neither reference field is initialised;
	 * only this boolean has a non-null default, false.
	 */
	@Tag(1)
	public boolean success;

	@Tag(2)
	public CommandRspVO data;

	@Tag(3)
	public ErrorResp errorResp;

	@Override
	public CommandRspVO getData() {
		return data;
	}

	public void setData(CommandRspVO data) {
		this.data = data;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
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
		return "CommandRspVOPbResult_TestReqUnlockFirstRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

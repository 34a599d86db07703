/*
 * Response envelope, read through the NetResponse interface, that wraps one CommandRspVO with a
 * success flag and an ErrorResp; all three fields are public and tagged 1 to 3 for protostuff, so
 * they can be filled without the setters.
 */
package com.nearme.nfc.domain.common;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CommandRspVOPbResult_CarKeyInitScriptRequest implements NetResponse<CommandRspVO> {

	/**
	 * A primitive boolean, so isSuccess() returns false when the field was never set.
	 */
	@Tag(1)
	public boolean success;

	// Dto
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
		return "CommandRspVOPbResult_CarKeyInitScriptRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

/*
 * Wraps a CommandRspVO as a NetResponse, with the success flag at tag 1, the payload at tag 2 and
 * the ErrorResp at tag 3, the same layout as the other result wrappers here. Tag numbers, not
 * field order, identify each field when encoded, so changing one changes how that field is read
 * and written.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 卡片指令返回结果VO
 */
public class CommandRspVOPbResult_InitScriptRequest implements NetResponse<CommandRspVO> {

	@Tag(2)
	public CommandRspVO data;
	/**
	 * Primitive, so it reads as false until set.
	 */
	@Tag(1)
	public boolean success;
	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Untyped overload that casts its argument: a non-CommandRspVO value throws
	 * ClassCastException, and null is accepted.
	 */
	public void setData(Object data) {
		this.data = (CommandRspVO) data;
	}

	@Override
	public CommandRspVO getData() {
		return this.data;
	}

	public void setData(CommandRspVO data) {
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
		return "CommandRspVOPbResult_InitScriptRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

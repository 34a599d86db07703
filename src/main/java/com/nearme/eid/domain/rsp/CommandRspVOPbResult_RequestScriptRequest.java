/*
 * Uses the same NetResponse envelope as the InitScript result, around a CommandRspVO payload:
 * success at tag 1, data at tag 2, errorResp at tag 3. The two classes differ only in name and in
 * their toString prefix.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 卡片指令返回结果VO
 */
public class CommandRspVOPbResult_RequestScriptRequest implements NetResponse<CommandRspVO> {

	@Tag(2)
	public CommandRspVO data;
	/**
	 * Declared after data but tagged 1, and it defaults to false until setSuccess is called.
	 */
	@Tag(1)
	public boolean success;
	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * A call whose argument is statically typed Object binds to this overload and is cast, so a
	 * wrong runtime type fails with ClassCastException.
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
		return "CommandRspVOPbResult_RequestScriptRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

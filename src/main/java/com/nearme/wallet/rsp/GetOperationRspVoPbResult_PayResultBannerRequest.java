/*
 * Holds a network reply whose payload is a GetOperationRspVo, together with a success flag and an
 * error object. Protostuff tags fix the wire order as 1, 2 and 3, and the getters and setters
 * expose the fields through the NetResponse contract.
 */
package com.nearme.wallet.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * @description 从运营平台获取到的响应对象返回给客户端展示
 */
public class GetOperationRspVoPbResult_PayResultBannerRequest implements NetResponse<GetOperationRspVo> {

	@Tag(1)
	public boolean success;

	@Tag(2)
	public GetOperationRspVo data;

	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * The untyped overload casts to GetOperationRspVo, so a non-null value of any other type
	 * throws ClassCastException before anything is stored.
	 */
	public void setData(Object data) {
		setData((GetOperationRspVo) data);
	}

	@Override
	public GetOperationRspVo getData() {
		return this.data;
	}

	public void setData(GetOperationRspVo data) {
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
		return "GetOperationRspVoPbResult_PayResultBannerRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

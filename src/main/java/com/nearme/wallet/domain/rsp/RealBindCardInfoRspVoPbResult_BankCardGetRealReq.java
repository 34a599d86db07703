/*
 * Wraps a RealBindCardInfoRspVo payload in the NetResponse envelope of a success flag, the data
 * and an ErrorResp, with protostuff tags 1 to 3 as wire numbers. All three are public and set
 * independently.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class RealBindCardInfoRspVoPbResult_BankCardGetRealReq implements NetResponse<RealBindCardInfoRspVo> {
	@Tag(1)
	public boolean success;

	@Tag(2)
	public RealBindCardInfoRspVo data;

	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Casts to RealBindCardInfoRspVo and forwards; another type throws ClassCastException, and
	 * null clears data.
	 */
	public void setData(Object data) {
		setData((RealBindCardInfoRspVo) data);
	}

	@Override
	public RealBindCardInfoRspVo getData() {
		return data;
	}

	public void setData(RealBindCardInfoRspVo data) {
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
		return "RealBindCardInfoRspVoPbResult_BankCardGetRealReq{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

/*
 * Wraps a PreTradeInfoRspVo payload in the NetResponse envelope of a success flag, the data and an
 * ErrorResp, with protostuff tags 1 to 3 fixing each field's wire number. The three are
 * independent public fields, and nothing in this class ties the flag to which of the other two is
 * set.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class PreTradeInfoRspVoPbResult_WalletPreWithdrawRequest implements NetResponse<PreTradeInfoRspVo> {

	@Tag(1)
	public boolean success;

	@Tag(2)
	public PreTradeInfoRspVo data;

	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Untyped overload casts and forwards to the typed setter, so an argument of any other type
	 * throws ClassCastException; null passes the cast and simply clears data.
	 */
	public void setData(Object data) {
		setData((PreTradeInfoRspVo) data);
	}

	@Override
	public PreTradeInfoRspVo getData() {
		return data;
	}

	public void setData(PreTradeInfoRspVo data) {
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
		return "PreTradeInfoRspVoPbResult_WalletPreWithdrawRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

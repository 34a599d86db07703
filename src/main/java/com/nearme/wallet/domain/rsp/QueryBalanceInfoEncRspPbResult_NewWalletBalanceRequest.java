/*
 * Wraps a QueryBalanceInfoEncRsp payload in the NetResponse envelope of a success flag, the data
 * and an ErrorResp, with protostuff tags 1 to 3 as wire numbers. Nothing here links the flag to
 * whether data or errorResp is present.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class QueryBalanceInfoEncRspPbResult_NewWalletBalanceRequest implements NetResponse<QueryBalanceInfoEncRsp> {

	@Tag(1)
	public boolean success;

	@Tag(2)
	public QueryBalanceInfoEncRsp data;

	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Casts to QueryBalanceInfoEncRsp and forwards to the typed setter; a wrong type throws
	 * ClassCastException, and null clears data.
	 */
	public void setData(Object data) {
		setData((QueryBalanceInfoEncRsp) data);
	}

	@Override
	public QueryBalanceInfoEncRsp getData() {
		return data;
	}

	public void setData(QueryBalanceInfoEncRsp data) {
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
		return "QueryBalanceInfoEncRspPbResult_NewWalletBalanceRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

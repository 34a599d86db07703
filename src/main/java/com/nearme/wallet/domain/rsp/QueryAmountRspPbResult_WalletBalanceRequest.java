/*
 * Wraps a QueryAmountRsp payload in the NetResponse envelope of a success flag, the data and an
 * ErrorResp, with protostuff tags 1 to 3 as wire numbers. Each field is public and set
 * independently.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class QueryAmountRspPbResult_WalletBalanceRequest implements NetResponse<QueryAmountRsp> {

	@Tag(1)
	public boolean success;

	@Tag(2)
	public QueryAmountRsp data;

	@Tag(3)
	public ErrorResp errorResp;

	/**
	 * Casts to QueryAmountRsp and forwards; any other type throws ClassCastException, and null
	 * clears data.
	 */
	public void setData(Object data) {
		setData((QueryAmountRsp) data);
	}

	@Override
	public QueryAmountRsp getData() {
		return data;
	}

	public void setData(QueryAmountRsp data) {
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
		return "QueryAmountRspPbResult_WalletBalanceRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

/*
 * Response envelope for the new-QR-code call. It wraps a QrCodeRspVo with a success flag and an
 * error under protostuff tags 1 to 3.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class QrCodeRspVoPbResult_NewQrcodeRequest implements NetResponse<QrCodeRspVo> {
	@Tag(1)
	public boolean success;

	/**
	 * Reading the code from this payload through getQrCode goes through decryption.
	 */
	@Tag(2)
	public QrCodeRspVo data;

	@Tag(3)
	public ErrorResp errorResp;

	@Override
	public QrCodeRspVo getData() {
		return data;
	}

	public void setData(QrCodeRspVo data) {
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
		return "QrCodeRspVoPbResult_NewQrcodeRequest{" +
				"success=" + success +
				", data=" + data +
				", errorResp=" + errorResp +
				'}';
	}
}

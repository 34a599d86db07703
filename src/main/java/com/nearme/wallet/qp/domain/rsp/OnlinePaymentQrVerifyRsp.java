/*
 * Holds the public key index and signature from a QR verification reply as protostuff fields 4 and
 * 5.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * 线上聚合支付二维码验签响应结果
 *
 */
public class OnlinePaymentQrVerifyRsp implements Serializable {

	private static final long serialVersionUID = -8631002971977982269L;

	/**
	 * 公钥索引号
	 */
	@Tag(4)
	private String pubKeyNo;

	/**
	 * 请求参数的签名
	 */
	@Tag(5)
	private String sign;

	/**
	 * pubKeyNo and sign keep tags 4 and 5, the same numbers those fields carry in
	 * OnLinePaymentVerifyRsp.
	 */
	public String getPubKeyNo() {
		return pubKeyNo;
	}

	public void setPubKeyNo(String pubKeyNo) {
		this.pubKeyNo = pubKeyNo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		return "OnlinePaymentQrVerifyRsp{" +
				"pubKeyNo='" + pubKeyNo + '\'' +
				", sign='" + sign + '\'' +
				'}';
	}
}

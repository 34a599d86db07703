/*
 * Holds five string fields of an online payment signature check: order number, aid, verify model,
 * public key index and signature. They are tagged 1 to 5 for protostuff, and the class is also
 * Serializable. An instance can be built empty and filled by setters, or built whole by the
 * five-argument constructor.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class OnLinePaymentVerifyRsp implements Serializable {
	private static final long serialVersionUID = 6362737354874921347L;

	/**
	 * 请求聚合支付订单号
	 */
	@Tag(1)
	private String orderNo;

	/**
	 * 卡片AID
	 */
	@Tag(2)
	private String aid;

	/**
	 * 验签模式
	 */
	@Tag(3)
	private String verifyModel;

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

	public OnLinePaymentVerifyRsp() {
	}

	/**
	 * Arguments map in order to orderNo, aid, verifyModel, pubKeyNo and sign; all are strings, so
	 * swapping two still compiles.
	 */
	public OnLinePaymentVerifyRsp(String orderNo, String aid, String verifyModel, String pubKeyNo, String sign) {
		this.orderNo = orderNo;
		this.aid = aid;
		this.verifyModel = verifyModel;
		this.pubKeyNo = pubKeyNo;
		this.sign = sign;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getVerifyModel() {
		return verifyModel;
	}

	public void setVerifyModel(String verifyModel) {
		this.verifyModel = verifyModel;
	}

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
		// All five fields print in quotes, so a null field shows as 'null'.
		return "OnLinePaymentVerifyRsp{" +
				"orderNo='" + orderNo + '\'' +
				", aid='" + aid + '\'' +
				", verifyModel='" + verifyModel + '\'' +
				", pubKeyNo='" + pubKeyNo + '\'' +
				", sign='" + sign + '\'' +
				'}';
	}
}

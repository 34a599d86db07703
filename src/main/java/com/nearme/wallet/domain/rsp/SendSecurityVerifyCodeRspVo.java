/*
 * Returns the masked phone number and a flow number as protostuff-tagged strings. It is
 * Java-Serializable with a fixed serialVersionUID so stored instances stay readable.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class SendSecurityVerifyCodeRspVo implements Serializable {
	private static final long serialVersionUID = -11271687451307284L;

	@Tag(1)
	private String maskedPhoneNo;

	@Tag(2)
	private String flowNo;

	public String getMaskedPhoneNo() {
		return maskedPhoneNo;
	}

	public void setMaskedPhoneNo(String maskedPhoneNo) {
		this.maskedPhoneNo = maskedPhoneNo;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}
}

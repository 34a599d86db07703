/*
 * Carries one appEidCode string under protostuff tag 1 and is built either empty or from that
 * value.
 */
package com.nearme.eid.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * 获取eidCode返回VO
 */
public class GetAppEidCodeRspVO implements Serializable {

	@Tag(1)
	private String appEidCode;

	public GetAppEidCodeRspVO() {
		super();
	}

	public GetAppEidCodeRspVO(String appEidCode) {
		this.appEidCode = appEidCode;
	}

	public String getAppEidCode() {
		return appEidCode;
	}

	public void setAppEidCode(String appEidCode) {
		this.appEidCode = appEidCode;
	}

	@Override
	public String toString() {
		// The code is quoted, so null shows as appEidCode='null'.
		return "GetAppEidCodeRspVO{" +
				"appEidCode='" + appEidCode + '\'' +
				'}';
	}
}

/*
 * Holds real-name authentication details (name, ID card number, upload status, the openAccount and
 * expire flags, and twoOrThree) as protostuff-tagged fields with plain accessors and no checks.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

@SuppressWarnings("unused")
public class RealNameAuthRsp {

	@Tag(1)
	private String realName;

	@Tag(2)
	private String idCardNo;

	@Tag(3)
	private String idCardUploadStatus;

	/**
	 * Boxed Boolean stays null when absent, and unboxing getOpenAccount or getExpire into a
	 * boolean then throws NullPointerException.
	 */
	@Tag(4)
	private Boolean openAccount;

	@Tag(5)
	private Boolean expire;

	@Tag(6)
	private String twoOrThree;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getIdCardUploadStatus() {
		return idCardUploadStatus;
	}

	public void setIdCardUploadStatus(String idCardUploadStatus) {
		this.idCardUploadStatus = idCardUploadStatus;
	}

	public Boolean getOpenAccount() {
		return openAccount;
	}

	public void setOpenAccount(Boolean openAccount) {
		this.openAccount = openAccount;
	}

	public Boolean getExpire() {
		return expire;
	}

	public void setExpire(Boolean expire) {
		this.expire = expire;
	}

	public String getTwoOrThree() {
		return twoOrThree;
	}

	public void setTwoOrThree(String twoOrThree) {
		this.twoOrThree = twoOrThree;
	}

	@Override
	public String toString() {
		return "RealNameAuthRsp{" +
				"realName=" + realName +
				", idCardNo=" + idCardNo +
				", idCardUploadStatus=" + idCardUploadStatus +
				", openAccount=" + openAccount +
				", expire=" + expire +
				", twoOrThree=" + twoOrThree +
				'}';
	}
}

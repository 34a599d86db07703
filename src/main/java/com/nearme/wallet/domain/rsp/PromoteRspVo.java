/*
 * Holds one promotion entry (open link, image link, default-display flag, name, sort, show status
 * and business id), mapped by protostuff through the @Tag numbers and also Java-Serializable.
 * equals compares all seven fields, the strings through TextUtils.equals, so two null values count
 * as equal.
 */
package com.nearme.wallet.domain.rsp;

import android.text.TextUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class PromoteRspVo implements Serializable {
	/**
	 * Fixed so Java-serialized instances stay readable across builds while the fields stay
	 * compatible; changing it makes data serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7355766817974116535L;

	@Tag(1)
	private String openUrl;

	@Tag(2)
	private String imgUrl;

	@Tag(3)
	private boolean defaultDisplay;

	@Tag(4)
	private String name;

	/**
	 * Kept as text, so if entries are ordered by comparing this value as a string the order is
	 * lexical: "10" comes before "9".
	 */
	@Tag(5)
	private String sort;

	@Tag(6)
	private String showStatus;

	@Tag(7)
	private String bizId;

	public String getOpenUrl() {
		return openUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isDefaultDisplay() {
		return defaultDisplay;
	}

	public void setDefaultDisplay(boolean defaultDisplay) {
		this.defaultDisplay = defaultDisplay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	@Override
	public String toString() {
		return "PromoteRspVo{" +
				"openUrl='" + openUrl + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", defaultDisplay=" + defaultDisplay +
				", name='" + name + '\'' +
				", sort='" + sort + '\'' +
				", showStatus='" + showStatus + '\'' +
				", bizId='" + bizId + '\'' +
				'}';
	}

	/**
	 * Same class is required, so a subclass instance never equals a PromoteRspVo; defaultDisplay
	 * is compared first because it is the only primitive field.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		PromoteRspVo that = (PromoteRspVo) o;
		return defaultDisplay == that.defaultDisplay && TextUtils.equals(openUrl, that.openUrl) && TextUtils.equals(imgUrl, that.imgUrl)
				&& TextUtils.equals(name, that.name) && TextUtils.equals(sort, that.sort) && TextUtils
				.equals(showStatus, that.showStatus) && TextUtils.equals(bizId, that.bizId);
	}

	/**
	 * Static accessor for the class constant; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}

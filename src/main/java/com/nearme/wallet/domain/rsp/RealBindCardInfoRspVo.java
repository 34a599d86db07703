/*
 * Keeps a card number and a mobile number encrypted at rest. Setters AES-encrypt with the key from
 * DeviceIdUtils.getShortDeviceHash and getters decrypt with that same key. When either step
 * throws, the raw value is stored or returned instead.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

public class RealBindCardInfoRspVo {

	@Tag(1)
	private String cardNo;

	@Tag(2)
	private String mobileNo;

	public String getCardNo() {
		// If decryption throws, for example because the stored text is not ciphertext, the stored
		// value is returned unchanged.
		try {
			return AesUtils.decrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
		}catch (Exception e){
			return cardNo;
		}
	}

	public void setCardNo(String cardNo) {
		try {
			// When encryption throws, the plain value is stored, so the field may hold either
			// form; the getter copes through its own fallback.
			this.cardNo = AesUtils.encrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
		}catch (Exception e){
			this.cardNo = cardNo;
		}
	}

	public String getMobileNo() {
		try {
			return AesUtils.decrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
		}catch (Exception e){
			return mobileNo;
		}
	}

	public void setMobileNo(String mobileNo) {
		try {
			this.mobileNo = AesUtils.encrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
		}catch (Exception e){
			this.mobileNo = mobileNo;
		}
	}
}

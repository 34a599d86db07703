/*
 * Serializable QR-code payload with its source and fetch time. The code is stored in encrypted
 * form and decrypted on every read. Tags 1 to 3 give the protostuff field numbers.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class QrCodeRspVo implements Serializable {

	private static final long serialVersionUID = -2523932191643867547L;

	public QrCodeRspVo() {

	}

	// The code is kept encrypted with a device-derived key; on failure the raw value is used.
	public String getQrCode() {
		try {
			// Decrypts on each call instead of caching, so the stored field keeps only the
			// encrypted form.
			return AesUtils.decrypt(qrCode, DeviceIdUtils.getShortDeviceHash());
		} catch (Exception e) {
			return qrCode;
		}
	}

	public void setQrCode(String qrCode) {
		try {
			// The stored value is encrypted at write time, so serialization under tag 1 and
			// toString both see the stored form.
			this.qrCode = AesUtils.encrypt(qrCode, DeviceIdUtils.getShortDeviceHash());
		} catch (Exception e) {
			this.qrCode = qrCode;
		}
	}

	@Tag(1)
	private String qrCode;

	/**
	 * Plain values, unlike qrCode; they are stored and returned unchanged.
	 */
	@Tag(2)
	private String qrFrom;

	@Tag(3)
	private String qrGetTime;

	public String getQrFrom() {
		return qrFrom;
	}

	public void setQrFrom(String qrFrom) {
		this.qrFrom = qrFrom;
	}

	public String getQrGetTime() {
		return qrGetTime;
	}

	public void setQrGetTime(String qrGetTime) {
		this.qrGetTime = qrGetTime;
	}

	@Override
	public String toString() {
		// Prints the stored qrCode field directly, not the decrypted result of getQrCode.
		return "QrCodeRspVo{" +
				"qrCode='" + qrCode + '\'' +
				", qrFrom='" + qrFrom + '\'' +
				", qrGetTime='" + qrGetTime + '\'' +
				'}';
	}
}

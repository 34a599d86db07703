/*
 * Returns a single QR code shift URL under protostuff tag 1, in a Java-serializable body with a
 * fixed serialVersionUID; the URL is null when it is not sent.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class UpdateQrCodeInfoRsp implements Serializable {
    private static final long serialVersionUID = 478327755176290029L;
    @Tag(1)
    private String qrCodeShiftUrl;

    public String getQrCodeShiftUrl() {
        return qrCodeShiftUrl;
    }

    public void setQrCodeShiftUrl(String qrCodeShiftUrl) {
        this.qrCodeShiftUrl = qrCodeShiftUrl;
    }
}

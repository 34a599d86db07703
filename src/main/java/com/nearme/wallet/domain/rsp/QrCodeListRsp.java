/*
 * Carries one protostuff-tagged string, qrNoList, which holds the QR numbers as a single text
 * value; no splitting or parsing happens here.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

@SuppressWarnings("unused")
public class QrCodeListRsp {

    @Tag(1)
    private String qrNoList;

    public String getQrNoList() {
        return qrNoList;
    }

    public void setQrNoList(String qrNoList) {
        this.qrNoList = qrNoList;
    }

    @Override
    public String toString() {
        return "QrCodeListRsp{" +
                "qrNoList=" + qrNoList +
                "}";
    }

}

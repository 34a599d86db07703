/*
 * Holds one QR code result as five protostuff-tagged strings: the code text, its order number,
 * token id, source and fetch time. Values are stored and returned exactly as set, with no
 * validation or conversion.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

@SuppressWarnings("unused")
public class QrCodeRsp {

    @Tag(1)
    private String qrCode;
    @Tag(2)
    private String qrCodeOrderNo;
    @Tag(3)
    private String qrTokenId;
    @Tag(4)
    private String qrFrom;
    /**
     * 二维码获取时间
     */
    @Tag(5)
    private String qrGetTime;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeOrderNo() {
        return qrCodeOrderNo;
    }

    public void setQrCodeOrderNo(String qrCodeOrderNo) {
        this.qrCodeOrderNo = qrCodeOrderNo;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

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
        return "QrCodeRsp{" +
                "qrCode='" + qrCode + '\'' +
                ", qrCodeOrderNo='" + qrCodeOrderNo + '\'' +
                ", qrTokenId='" + qrTokenId + '\'' +
                ", qrFrom='" + qrFrom + '\'' +
                ", qrGetTime='" + qrGetTime + '\'' +
                '}';
    }

}

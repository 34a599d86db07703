/*
 * Carries a QR token deletion request as four strings, status, reason, teeId and qrTokenId, tagged
 * 1 to 4 for protostuff encoding.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class DeleteQrReqVoV2 {

    public DeleteQrReqVoV2() {
    }

    /**
     * Arguments are assigned in tag order. Because all four are Strings, swapping status and
     * reason or teeId and qrTokenId still compiles, so callers must keep this order.
     */
    public DeleteQrReqVoV2(String status, String reason, String teeId, String qrTokenId) {
        this.status = status;
        this.reason = reason;
        this.teeId = teeId;
        this.qrTokenId = qrTokenId;
    }

    @Tag(value = 1)
    private String status;
    @Tag(value = 2)
    private String reason;
    @Tag(value = 3)
    private String teeId;
    @Tag(value = 4)
    private String qrTokenId;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTeeId() {
        return teeId;
    }

    public void setTeeId(String teeId) {
        this.teeId = teeId;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

}

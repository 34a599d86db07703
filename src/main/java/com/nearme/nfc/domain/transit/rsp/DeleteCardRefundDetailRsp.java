/*
 * Refund details returned after a card is deleted: a work status, the delete and refund times, a
 * refund term, a refund amount and a coupon amount, decoded by protostuff tags 1 to 6. The fields
 * are only read and written through plain accessors, with no checks between them.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.util.Date;

public class DeleteCardRefundDetailRsp {

    /**
     * The int fields cannot signal absence: a missing tag reads as 0, which cannot be told apart
     * from a real zero.
     */
    @Tag(1)
    private int workStatus;

    /**
     * Unlike the int fields, the Date fields stay null when the tag is absent, so format them only
     * after a null check.
     */
    @Tag(2)
    private Date deleteTime;

    @Tag(3)
    private Date refundedTime;

    @Tag(4)
    private int transitRefundTerm;

    @Tag(5)
    private int refundAmount;

    @Tag(6)
    private int couponAmount;

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Date getRefundedTime() {
        return refundedTime;
    }

    public void setRefundedTime(Date refundedTime) {
        this.refundedTime = refundedTime;
    }

    public int getTransitRefundTerm() {
        return transitRefundTerm;
    }

    public void setTransitRefundTerm(int transitRefundTerm) {
        this.transitRefundTerm = transitRefundTerm;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }
}

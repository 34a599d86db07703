/*
 * Result of a pre-cancellation account request: a list of CancelAcctStatusRspVO entries, a
 * cancel-account flag, a status string and a comment URL. All fields are protostuff-tagged and
 * exposed through plain getters and setters.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 预注销请求接口返回参数对象
 */
public class PreCancelAcctRspVO {
    @Tag(1)
    private List<CancelAcctStatusRspVO> preCancelAcctStatusList;
    /**
     * Boxed Boolean, so it can be null as well as true or false, and unboxing it without a null
     * check throws NullPointerException.
     */
    @Tag(2)
    private Boolean cancelAccountStatus;
    @Tag(3)
    private String status;
    @Tag(4)
    private String commentUrl;

    public List<CancelAcctStatusRspVO> getPreCancelAcctStatusList() {
        return preCancelAcctStatusList;
    }

    public void setPreCancelAcctStatusList(
            List<CancelAcctStatusRspVO> preCancelAcctStatusList) {
        this.preCancelAcctStatusList = preCancelAcctStatusList;
    }

    public Boolean getCancelAccountStatus() {
        return cancelAccountStatus;
    }

    public void setCancelAccountStatus(Boolean cancelAccountStatus) {
        this.cancelAccountStatus = cancelAccountStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

}

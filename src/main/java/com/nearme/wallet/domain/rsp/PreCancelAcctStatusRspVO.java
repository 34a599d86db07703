/*
 * Carries an account's pre-cancellation status as a string code plus a comment page address, both
 * protostuff fields, with value equality over the pair.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Pre-cancellation state of an account.
 */
public class PreCancelAcctStatusRspVO implements Serializable {
    /**
     * status stays a String, so callers compare it with equals against the codes they expect. No
     * code values are defined here.
     */
    @Tag(1)
    private String status;
    @Tag(2)
    private String commentUrl;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PreCancelAcctStatusRspVO)) {
            return false;
        }
        PreCancelAcctStatusRspVO that = (PreCancelAcctStatusRspVO) o;
        // Status codes are matched exactly, so "1" and " 1" are different statuses.
        return Objects.equals(status, that.status) && Objects.equals(commentUrl, that.commentUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, commentUrl);
    }

    @Override
    public String toString() {
        return "PreCancelAcctStatusRspVO{" + "status=" + status + ", " + "commentUrl=" + commentUrl + "}";
    }
}

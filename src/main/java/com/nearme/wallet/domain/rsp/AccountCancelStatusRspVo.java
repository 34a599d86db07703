/*
 * Holds six protostuff-tagged Strings returned about an account cancellation, with equality,
 * hashing and toString over all six. status is a String, not an enum, so any value the server
 * sends is kept as is, and callers must compare it as text.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * State of an account cancellation (PROCESSING, ...), with its failure reason and link.
 */
public class AccountCancelStatusRspVo implements Serializable {
    /**
     * Tags 1 to 6 fix each field's place in the encoding; CancelAccountsRspVO uses the same six
     * names, types and tags, yet equals never matches one class against the other, because
     * instanceof checks the class.
     */
    @Tag(1)
    private String seqNo;
    /**
     * result, status and failReason are separate values; this class does not derive any one of
     * them from another.
     */
    @Tag(2)
    private String result;
    @Tag(3)
    private String status;
    @Tag(4)
    private String failReason;
    @Tag(5)
    private String errMsg;
    /**
     * A plain String; nothing here parses or checks it as a URL.
     */
    @Tag(6)
    private String commentUrl;

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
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
        if (!(o instanceof AccountCancelStatusRspVo)) {
            return false;
        }
        AccountCancelStatusRspVo that = (AccountCancelStatusRspVo) o;
        return Objects.equals(seqNo, that.seqNo) && Objects.equals(result, that.result) && Objects.equals(status, that.status) && Objects.equals(failReason, that.failReason) && Objects.equals(errMsg, that.errMsg) && Objects.equals(commentUrl, that.commentUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seqNo, result, status, failReason, errMsg, commentUrl);
    }

    @Override
    public String toString() {
        return "AccountCancelStatusRspVo{" + "seqNo=" + seqNo + ", " + "result=" + result + ", " + "status=" + status + ", " + "failReason=" + failReason + ", " + "errMsg=" + errMsg + ", " + "commentUrl=" + commentUrl + "}";
    }
}

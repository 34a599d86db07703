/*
 * Describes one tag or badge entry: an id, an operation name, badge text, badge action, title and
 * subtitle. Only op is encrypted. setOp stores it AES-encrypted with the short device hash as key,
 * and getOp decrypts it. Both fall back to the raw value on any exception, the same scheme
 * AcctInfoManageRspVo uses for its account number.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

public class BalanceInfoTagDTO {

    /**
     * 标签id
     */
    @Tag(1)
    private Integer tNo;

    /**
     * 操作名
     */
    @Tag(2)
    private String op;

    /**
     * 角标内容
     */
    @Tag(3)
    private String notice;

    /**
     * 角标action
     */
    @Tag(4)
    private String actionType;

    /**
     * 标签标题
     */
    @Tag(5)
    private String noticeTitle;

    /**
     * 子title
     */
    @Tag(6)
    private String subName;

    /**
     * tNo is an Integer and is null when the server sent no tag 1, so unboxing it into an int
     * would throw.
     */
    public Integer gettNo() {
        return tNo;
    }

    public void settNo(Integer tNo) {
        this.tNo = tNo;
    }

    /**
     * Decrypts with the current short device hash. If decrypt throws, it returns the stored string
     * as is, which covers the case where setOp could not encrypt and kept the plain value.
     */
    public String getOp() {
        try {
            return AesUtils.decrypt(op, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return op;
    }

    /**
     * If encryption throws, the unencrypted op is stored, so the field may hold either form
     * depending on whether the crypto call succeeded.
     */
    public void setOp(String op) {
        try {
            this.op = AesUtils.encrypt(op, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.op = op;
        }
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * Shows op as stored, meaning the encrypted text when setOp encrypted successfully, not the
     * value getOp would return.
     */
    @Override
    public String toString() {
        return "BalanceInfoTagDTO{"
                + "tNo="
                + tNo
                + ", op='"
                + op
                + '\''
                + ", notice='"
                + notice
                + '\''
                + ", actionType='"
                + actionType
                + '\''
                + ", noticeTitle='"
                + noticeTitle
                + '\''
                + ", subName='"
                + subName
                + '\''
                + '}';
    }
}

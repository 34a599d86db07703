/*
 * Carries one withdrawal record between the network layer and Android components. Protostuff
 * decodes it by its @Tag numbers, and Parcelable lets it travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor form a pair that must handle the same twelve fields in
 * the same order, because a Parcel holds no field names. Android finds the static CREATOR to
 * rebuild an instance from a Parcel.
 */
package com.nearme.wallet.domain.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import io.protostuff.Tag;

public class WithdrawRspVo implements Parcelable {
    /**
     * Android looks up this static CREATOR by name when unparcelling. createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WithdrawRspVo> CREATOR = new Parcelable.Creator<WithdrawRspVo>() {
        @Override
        public WithdrawRspVo createFromParcel(Parcel source) {
            return new WithdrawRspVo(source);
        }

        @Override
        public WithdrawRspVo[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the framework to fill
            // in.
            return new WithdrawRspVo[size];
        }
    };
    @Tag(1)
    private String seqNo;//流水号
    @Tag(2)
    private String flowNo;//关联流水号
    @Tag(3)
    private String status;//状态值
    @Tag(4)
    private Long txAmount;//交易金额
    @Tag(5)
    private String currency;//币种
    @Tag(6)
    private String accountNo;//钱包账号
    /**
     * These defaults apply only through the no-arg constructor and field initialisation. The
     * twelve-argument constructor overwrites them with whatever it is given, including null.
     */
    @Tag(7)
    private String failReason = "";//失败原因
    @Tag(8)
    private Long arrivedTime = 0L;//预计到账时间

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a String or a Long.
        return 0;
    }

    /**
     * Tag numbers set the encoded field numbers wherever the field is declared. Tags 9 to 12 sit
     * between methods but still follow 1 to 8.
     */
    @Tag(9)
    private Long tradeTime = 0L;//交易时间

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire contract: seqNo, flowNo, status, txAmount, currency, accountNo,
        // failReason, arrivedTime, tradeTime, bankName, lastDigestNum, commentUrl. Any change must
        // be mirrored in the Parcel constructor, or every later field is read from the wrong slot.
        dest.writeString(this.seqNo);
        dest.writeString(this.flowNo);
        dest.writeString(this.status);
        // missing amounts and times are written as 0, as the parcel constructor cannot read null
        dest.writeLong(this.txAmount == null ? 0L : this.txAmount);
        dest.writeString(this.currency);
        dest.writeString(this.accountNo);
        dest.writeString(this.failReason);
        dest.writeLong(this.arrivedTime == null ? 0L : this.arrivedTime);
        dest.writeLong(this.tradeTime == null ? 0L : this.tradeTime);
        // These three are written last even though they are declared below the constructor. Only
        // the write sequence matters, not declaration position.
        dest.writeString(this.bankName);
        dest.writeString(this.lastDigestNum);
        dest.writeString(this.commentUrl);
    }

    /**
     * Assigns every field as given with no defaults or checks. For example, passing null for
     * failReason leaves it null instead of the empty string.
     */
    public WithdrawRspVo(String seqNo, String flowNo, String status, Long txAmount, String currency, String accountNo, String failReason, Long arrivedTime, Long tradeTime, String bankName, String lastDigestNum, String commentUrl) {
        this.seqNo = seqNo;
        this.flowNo = flowNo;
        this.status = status;
        this.txAmount = txAmount;
        this.currency = currency;
        this.accountNo = accountNo;
        this.failReason = failReason;
        this.arrivedTime = arrivedTime;
        this.tradeTime = tradeTime;
        this.bankName = bankName;
        this.lastDigestNum = lastDigestNum;
        this.commentUrl = commentUrl;
    }

    @Tag(10)
    private String bankName;//银行名称
    @Tag(11)
    private String lastDigestNum;//尾号
    @Tag(12)
    private  String commentUrl;//评论链接

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(Long txAmount) {
        this.txAmount = txAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public WithdrawRspVo() {
    }

    /**
     * Reads in exactly the sequence writeToParcel writes. readString returns null where null was
     * written.
     */
    protected WithdrawRspVo(Parcel in) {
        this.seqNo = in.readString();
        this.flowNo = in.readString();
        this.status = in.readString();
        // readLong yields a primitive that is autoboxed, so the three Long fields are never null
        // after unparcelling. For example, txAmount set to null goes in as 0 and comes back as 0L,
        // so a receiver cannot tell a missing amount from zero.
        this.txAmount = in.readLong();
        this.currency = in.readString();
        this.accountNo = in.readString();
        this.failReason = in.readString();
        this.arrivedTime = in.readLong();
        this.tradeTime = in.readLong();
        this.bankName = in.readString();
        this.lastDigestNum = in.readString();
        this.commentUrl = in.readString();

    }

    public Long getArrivedTime() {
        return arrivedTime;
    }

    public void setArrivedTime(Long arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public Long getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(Long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getLastDigestNum() {
        return lastDigestNum;
    }

    public void setLastDigestNum(String lastDigestNum) {
        this.lastDigestNum = lastDigestNum;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }
}

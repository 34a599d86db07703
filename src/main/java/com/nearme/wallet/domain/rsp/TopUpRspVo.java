/*
 * Holds a charge result record that protostuff decodes through numbered tags and that Android
 * passes between components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * twelve fields in the same order as the tags, and CREATOR rebuilds an instance from that stream.
 * The two orders must stay in step: adding or moving a field in one but not the other shifts every
 * later read onto the wrong value.
 */
package com.nearme.wallet.domain.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import io.protostuff.Tag;

public class TopUpRspVo implements Parcelable {
    @Tag(1)
    public String seqNo;
    @Tag(2)
    public String flowNo;
    @Tag(3)
    public String status;
    @Tag(4)
    private Long payAmount;
    @Tag(5)
    private String currency;
    @Tag(6)
    private String accountNo;
    /**
     * Field initialisers run for every constructor, but the all-field and Parcel constructors then
     * overwrite them. Only a no-arg instance is sure to start with "" here and 0L in arrivedTime
     * and tradeTime. A Parcel that carried a null failReason restores null.
     */
    @Tag(7)
    private String failReason = "";
    @Tag(8)
    private Long arrivedTime = 0L;
    @Tag(9)
    private Long tradeTime = 0L;
    @Tag(10)
    private String bankName;
    @Tag(11)
    private String lastDigestNum;
    @Tag(12)
    private String commentUrl;

    /**
     * Keeps the field defaults: failReason is "", arrivedTime and tradeTime are 0L, and payAmount
     * and every other field are null.
     */
    public TopUpRspVo() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. readString mirrors writeString for the
     * String fields, and readValue mirrors writeValue for the Long fields.
     */
    protected TopUpRspVo(Parcel in) {
        seqNo = in.readString();
        flowNo = in.readString();
        status = in.readString();
        // readValue restores a null payAmount, arrivedTime or tradeTime as null, matching
        // writeValue in writeToParcel.
        payAmount = (Long) in.readValue(Long.class.getClassLoader());
        currency = in.readString();
        accountNo = in.readString();
        failReason = in.readString();
        arrivedTime = (Long) in.readValue(Long.class.getClassLoader());
        tradeTime = (Long) in.readValue(Long.class.getClassLoader());
        bankName = in.readString();
        lastDigestNum = in.readString();
        commentUrl= in.readString();
    }

    /**
     * Assigns every argument as given, nulls included, so a null failReason, arrivedTime or
     * tradeTime replaces the "" and 0L defaults.
     */
    public TopUpRspVo(String seqNo, String flowNo, String status, Long payAmount, String currency, String accountNo, String failReason,
                      Long arrivedTime, Long tradeTime, String bankName, String lastDigestNum,String commentUrl) {
        this.seqNo = seqNo;
        this.flowNo = flowNo;
        this.status = status;
        this.payAmount = payAmount;
        this.currency = currency;
        this.accountNo = accountNo;
        this.failReason = failReason;
        this.arrivedTime = arrivedTime;
        this.tradeTime = tradeTime;
        this.bankName = bankName;
        this.lastDigestNum = lastDigestNum;
        this.commentUrl = commentUrl;
    }


    public String getFailReason() {
        return failReason;
    }


    public void setFailReason(String failReason) {
        this.failReason = failReason;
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

    public Long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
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

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue accepts a null payAmount, arrivedTime or tradeTime and keeps it null across the
     * round-trip. payAmount has no default, which makes it the likeliest null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seqNo);
        dest.writeString(flowNo);
        dest.writeString(status);
        dest.writeValue(payAmount);
        dest.writeString(currency);
        dest.writeString(accountNo);
        dest.writeString(failReason);
        dest.writeValue(arrivedTime);
        dest.writeValue(tradeTime);
        dest.writeString(bankName);
        dest.writeString(lastDigestNum);
        dest.writeString(commentUrl);
    }

    /**
     * Android finds this public static field by the name CREATOR when unmarshalling, so the name
     * must not change. newArray returns an array whose slots are all null.
     */
    public static final Creator<TopUpRspVo> CREATOR = new Creator<TopUpRspVo>() {
        @Override
        public TopUpRspVo createFromParcel(Parcel in) {
            return new TopUpRspVo(in);
        }

        @Override
        public TopUpRspVo[] newArray(int size) {
            return new TopUpRspVo[size];
        }
    };
}

/*
 * Holds the result of a card bin check (bankName, bankCode, bankLogo, cardType, tcUrl,
 * supportAppendPay and protocolFlag) so Android can pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same seven values in the same
 * order. The @Tag numbers only set protostuff field numbers and have no part in the parcel layout.
 */
package com.nearme.wallet.st.domain.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import io.protostuff.Tag;

public class CGBCardBinCheckRspVO implements Parcelable {
    /**
     * Android rebuilds instances through CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<CGBCardBinCheckRspVO> CREATOR = new Creator<CGBCardBinCheckRspVO>() {
        @Override
        public final CGBCardBinCheckRspVO createFromParcel(Parcel parcel) {
            return new CGBCardBinCheckRspVO(parcel);
        }

        @Override
        public final CGBCardBinCheckRspVO[] newArray(int size) {
            return new CGBCardBinCheckRspVO[size];
        }
    };
    /**
     * These protostuff field numbers differ from both declaration order and parcel order. Changing
     * one alters the serialized wire format, not the parcel layout.
     */
    @Tag(1)
    private String bankName;
    @Tag(4)
    private String bankCode;
    @Tag(2)
    private String bankLogo;
    @Tag(3)
    private String cardType;
    @Tag(7)
    private String protocolFlag;
    @Tag(6)
    private Boolean supportAppendPay;
    @Tag(5)
    private String tcUrl;

    /**
     * Reads the values in exactly the order writeToParcel wrote them, so reading one out of turn
     * would shift every value after it. supported starts as true and becomes false only for a
     * non-zero byte other than 1. For example, a written 2 comes back as Boolean false.
     */
    protected CGBCardBinCheckRspVO(Parcel parcel) {
        Boolean appendPay;
        boolean supported = true;
        this.bankName = parcel.readString();
        this.bankLogo = parcel.readString();
        this.cardType = parcel.readString();
        this.bankCode = parcel.readString();
        this.tcUrl = parcel.readString();
        // 0 = null, 1 = true, anything else = false
        byte readByte = parcel.readByte();
        if (readByte == (byte) 0) {
            appendPay = null;
        } else {
            if (readByte != (byte) 1) {
                supported = false;
            }
            appendPay = Boolean.valueOf(supported);
        }
        this.supportAppendPay = appendPay;
        this.protocolFlag = parcel.readString();
    }

    public String getBankName() {
        return this.bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogo() {
        return this.bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getTcUrl() {
        return this.tcUrl;
    }

    public void setTcUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }

    public String getProtocolFlag() {
        return this.protocolFlag;
    }

    public void setProtocolFlag(String protocolFlag) {
        this.protocolFlag = protocolFlag;
    }

    @Override
    public String toString() {
        // Lists all seven fields in parcel order, which is useful for logging a response.
        return "CGBCardBinCheckRspVO{bankName='" + this.bankName + '\'' + ", bankLogo='" + this.bankLogo + '\'' + ", cardType='" + this.cardType + '\'' + ", bankCode='" + this.bankCode + '\'' + ", tcUrl='" + this.tcUrl + '\'' + ", supportAppendPay=" + this.supportAppendPay + ", protocolFlag=" + this.protocolFlag + '}';
    }

    public CGBCardBinCheckRspVO() {
    }

    public Boolean getSupportAppendPay() {
        return this.supportAppendPay;
    }

    public void setSupportAppendPay(Boolean supportAppendPay) {
        this.supportAppendPay = supportAppendPay;
    }

    /**
     * Returns 0 because the parcel holds only strings and one byte, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract that the Parcel constructor reads back, so any field
     * added must be appended on both sides at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.bankName);
        parcel.writeString(this.bankLogo);
        parcel.writeString(this.cardType);
        parcel.writeString(this.bankCode);
        parcel.writeString(this.tcUrl);
        // Packs the three-state Boolean into one byte: null writes 0, true writes 1 and false
        // writes 2.
        byte appendPayFlag = this.supportAppendPay == null ? (byte) 0 : this.supportAppendPay.booleanValue() ? (byte) 1 : (byte) 2;
        parcel.writeByte(appendPayFlag);
        parcel.writeString(this.protocolFlag);
    }
}

/*
 * Holds a card BIN check result: a byte card type and three strings, tagged 1 to 4 for protostuff.
 * It also implements Parcelable so that it can pass between Android components. The parcel
 * constructor must read the fields in the exact order that writeToParcel writes them.
 */
package com.nearme.wallet.qp.domain.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import io.protostuff.Tag;

public class CardBinCheckRspVo implements Parcelable {

    @Tag(value = 1)
    private byte cardType;

    @Tag(value = 2)
    private String issuer;

    @Tag(value = 3)
    private String bankName;

    @Tag(value = 4)
    private String bankLogo;

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<CardBinCheckRspVo> CREATOR = new Creator<CardBinCheckRspVo>() {
        @Override
        public final  CardBinCheckRspVo createFromParcel(Parcel source) {
            return new CardBinCheckRspVo(source);
        }

        @Override
        public final  CardBinCheckRspVo[] newArray(int size) {
            return new CardBinCheckRspVo[size];
        }
    };

    public CardBinCheckRspVo() {

    }

    /**
     * Reads in the order byte, issuer, bankName, bankLogo, matching writeToParcel. Reading out of
     * order would shift strings into the wrong fields, because a Parcel holds no field names.
     */
    protected CardBinCheckRspVo(Parcel in) {
        this.cardType = in.readByte();
        this.issuer = in.readString();
        this.bankName = in.readString();
        this.bankLogo = in.readString();

    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public byte getCardType() {
        return cardType;
    }

    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.cardType);
        dest.writeString(this.issuer);
        dest.writeString(this.bankName);
        dest.writeString(this.bankLogo);
    }

    /**
     * Returning 0 declares that the parcel contains no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }
}

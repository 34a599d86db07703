/*
 * Second form of the card BIN check result. It adds tcUrl and names the issuer field issuerId, and
 * its five fields are tagged 1 to 5 for protostuff. Like the first form it is Parcelable, and its
 * constructor and writeToParcel must handle fields in the same order.
 */
package com.nearme.wallet.qp.domain.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import io.protostuff.Tag;

public class CardBinCheckRspVoV2 implements Parcelable {

    /**
     * 卡类型
     */
    @Tag(value = 1)
    private byte cardType;

    /**
     * 发卡机构
     */
    @Tag(value = 2)
    private String issuerId;

    @Tag(value = 3)
    private String bankName;

    @Tag(value = 4)
    private String bankLogo;

    /**
     * Comes last in both parcel methods; a new field has to be appended after it in both, or older
     * parcel layouts misalign.
     */
    @Tag(value = 5)
    private String tcUrl;

    /**
     * Required static CREATOR through which Android rebuilds instances; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<CardBinCheckRspVoV2> CREATOR = new Creator<CardBinCheckRspVoV2>() {
        @Override
        public final  CardBinCheckRspVoV2 createFromParcel(Parcel source) {
            return new CardBinCheckRspVoV2(source);
        }

        @Override
        public final  CardBinCheckRspVoV2[] newArray(int size) {
            return new CardBinCheckRspVoV2[size];
        }
    };

    public CardBinCheckRspVoV2() {

    }

    /**
     * Order byte, issuerId, bankName, bankLogo, tcUrl mirrors writeToParcel exactly, because
     * Parcel reads are positional.
     */
    protected CardBinCheckRspVoV2(Parcel in) {
        this.cardType = in.readByte();
        this.issuerId = in.readString();
        this.bankName = in.readString();
        this.bankLogo = in.readString();
        this.tcUrl = in.readString();
    }

    /**
     * Writes the fields in the order the parcel constructor reads them; changing one side alone
     * corrupts every field after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.cardType);
        dest.writeString(this.issuerId);
        dest.writeString(this.bankName);
        dest.writeString(this.bankLogo);
        dest.writeString(this.tcUrl);
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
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

    public String getTcUrl() {
        return tcUrl;
    }

    public void setTcUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds one wallet card record as a mutable bean that Android can pass between components through
 * a Parcel and that can be compared by content. Values come in through the all-args constructor,
 * the setters or the Parcel constructor. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order with matching read and write calls. The card type string "4" gets
 * special handling: setSetTime stores zero for it, and compareTo returns -1 when the argument has
 * it. equals and hashCode cover all seventeen fields.
 */
package com.nearme.wallet.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class NfcCard implements Parcelable, Comparable<NfcCard> {
    private String displayName;
    private String bankLogo;
    private String lastDigest;
    private String cardStatus;
    /**
     * Boxed so it can be null; it is parceled with writeValue/readValue so a null amount survives
     * the round trip.
     */
    private Long acctAmount;
    private String aid;
    private String cardType;
    private String bizId;
    private String cardImg;
    private String appCode;
    private String qrTokenId;
    private String bindPay;
    private String tips;
    private String virtualCardRefId;
    /**
     * Kept as a string of binary digits; getNfcCardModelInt turns it into a number.
     */
    private String nfcCardModel;
    private long setTime;
    /**
     * Public and boxed, so callers can assign it directly or leave it null without going through
     * setId.
     */
    public Long id;

    public NfcCard() {
    }

    /**
     * Assigns setTime as given, so the zero-for-type-"4" rule in setSetTime is not applied to
     * objects built here.
     */
    public NfcCard(String displayName, String bankLogo, String lastDigest, String cardStatus, Long acctAmount, String aid, String cardType, String bizId, String cardImg, String appCode, String qrTokenId, String bindPay, String tips, String virtualCardRefId, String nfcCardModel, long setTime, Long id) {
        this.displayName = displayName;
        this.bankLogo = bankLogo;
        this.lastDigest = lastDigest;
        this.cardStatus = cardStatus;
        this.acctAmount = acctAmount;
        this.aid = aid;
        this.cardType = cardType;
        this.bizId = bizId;
        this.cardImg = cardImg;
        this.appCode = appCode;
        this.qrTokenId = qrTokenId;
        this.bindPay = bindPay;
        this.tips = tips;
        this.virtualCardRefId = virtualCardRefId;
        this.nfcCardModel = nfcCardModel;
        this.setTime = setTime;
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getLastDigest() {
        return lastDigest;
    }

    public void setLastDigest(String lastDigest) {
        this.lastDigest = lastDigest;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Long getAcctAmount() {
        return acctAmount;
    }

    public void setAcctAmount(Long acctAmount) {
        this.acctAmount = acctAmount;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBindPay() {
        return bindPay;
    }

    public void setBindPay(String bindPay) {
        this.bindPay = bindPay;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getNfcCardModel() {
        return nfcCardModel;
    }

    /**
     * Parses the string in base 2, so "101" gives 5. A null model gives -1. A digit other than 0
     * or 1, as in "12", throws NumberFormatException, and so does a 32-digit string starting with
     * 1, because it exceeds Integer.MAX_VALUE.
     */
    public int getNfcCardModelInt() {
        if (nfcCardModel != null) {
            return Integer.parseInt(nfcCardModel, 2);//按二进制字符串解析
        }
        return -1;
    }

    public void setNfcCardModel(String nfcCardModel) {
        this.nfcCardModel = nfcCardModel;
    }

    public long getSetTime() {
        return setTime;
    }

    /**
     * Reads cardType at call time, so the card type must be set first. With cardType "4",
     * setSetTime(1000) stores 0. If cardType becomes "4" only afterwards, the stored 1000 stays.
     */
    public void setSetTime(long setTime) {
        if ("4".equals(getCardType())) {
            this.setTime = 0;
        } else {
            this.setTime = setTime;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Parcelable requires this static CREATOR. It rebuilds a card through the protected Parcel
     * constructor and sizes arrays for bulk unparceling.
     */
    public static final Parcelable.Creator<NfcCard> CREATOR = new Parcelable.Creator<NfcCard>() {
        @Override
        public NfcCard createFromParcel(Parcel source) {
            return new NfcCard(source);
        }

        @Override
        public NfcCard[] newArray(int size) {
            return new NfcCard[size];
        }
    };

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public int compareTo(NfcCard o) {
        // The result depends only on the argument's type and never on this card's own fields.
        if (o == null) {
            return -1;
        }
        // An argument whose type is not "4" gives 0, for example "1". An argument with type "4"
        // falls through to -1, the same value as for a null argument.
        if (!"4".equals(o.getCardType())) {
            return 0;
        }
        return -1;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    @Override
    public String toString() {
        return "NfcCard{" +
                "displayName='" + displayName + '\'' +
                ", bankLogo='" + bankLogo + '\'' +
                ", lastDigest='" + lastDigest + '\'' +
                ", cardStatus='" + cardStatus + '\'' +
                ", acctAmount=" + acctAmount +
                ", aid='" + aid + '\'' +
                ", cardType='" + cardType + '\'' +
                ", bizId='" + bizId + '\'' +
                ", cardImg='" + cardImg + '\'' +
                ", appCode='" + appCode + '\'' +
                ", qrTokenId='" + qrTokenId + '\'' +
                ", bindPay='" + bindPay + '\'' +
                ", tips='" + tips + '\'' +
                ", virtualCardRefId='" + virtualCardRefId + '\'' +
                ", nfcCardModel='" + nfcCardModel + '\'' +
                ", setTime=" + setTime +
                ", id=" + id +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NfcCard nfcCard = (NfcCard) o;
        // Every field takes part, id and setTime included, so two records with identical card data
        // but different ids are not equal.
        return setTime == nfcCard.setTime &&
                Objects.equals(displayName, nfcCard.displayName) &&
                Objects.equals(bankLogo, nfcCard.bankLogo) &&
                Objects.equals(lastDigest, nfcCard.lastDigest) &&
                Objects.equals(cardStatus, nfcCard.cardStatus) &&
                Objects.equals(acctAmount, nfcCard.acctAmount) &&
                Objects.equals(aid, nfcCard.aid) &&
                Objects.equals(cardType, nfcCard.cardType) &&
                Objects.equals(bizId, nfcCard.bizId) &&
                Objects.equals(cardImg, nfcCard.cardImg) &&
                Objects.equals(appCode, nfcCard.appCode) &&
                Objects.equals(qrTokenId, nfcCard.qrTokenId) &&
                Objects.equals(bindPay, nfcCard.bindPay) &&
                Objects.equals(tips, nfcCard.tips) &&
                Objects.equals(virtualCardRefId, nfcCard.virtualCardRefId) &&
                Objects.equals(nfcCardModel, nfcCard.nfcCardModel) &&
                Objects.equals(id, nfcCard.id);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal cards get equal hashes. setTime is
        // autoboxed for Objects.hash.
        return Objects.hash(displayName, bankLogo, lastDigest, cardStatus, acctAmount, aid, cardType, bizId, cardImg, appCode, qrTokenId, bindPay, tips, virtualCardRefId, nfcCardModel, setTime, id);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields carry file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor: a new field must be
        // added at the same position in both methods, or every later read picks up the wrong
        // value.
        dest.writeString(this.displayName);
        dest.writeString(this.bankLogo);
        dest.writeString(this.lastDigest);
        dest.writeString(this.cardStatus);
        // writeValue stores a type tag before the value, so a null Long can be written; writeLong
        // would need a non-null primitive.
        dest.writeValue(this.acctAmount);
        dest.writeString(this.aid);
        dest.writeString(this.cardType);
        dest.writeString(this.bizId);
        dest.writeString(this.cardImg);
        dest.writeString(this.appCode);
        dest.writeString(this.qrTokenId);
        dest.writeString(this.bindPay);
        dest.writeString(this.tips);
        dest.writeString(this.virtualCardRefId);
        dest.writeString(this.nfcCardModel);
        // setTime is primitive, so writeLong pairs with readLong on the reading side.
        dest.writeLong(this.setTime);
        dest.writeValue(this.id);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. setTime is assigned directly,
     * so the written value comes back unchanged whatever the card type.
     */
    protected NfcCard(Parcel in) {
        this.displayName = in.readString();
        this.bankLogo = in.readString();
        this.lastDigest = in.readString();
        this.cardStatus = in.readString();
        // readValue with the Long class loader returns null when null was written, matching the
        // tagged writeValue call.
        this.acctAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.aid = in.readString();
        this.cardType = in.readString();
        this.bizId = in.readString();
        this.cardImg = in.readString();
        this.appCode = in.readString();
        this.qrTokenId = in.readString();
        this.bindPay = in.readString();
        this.tips = in.readString();
        this.virtualCardRefId = in.readString();
        this.nfcCardModel = in.readString();
        this.setTime = in.readLong();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

}

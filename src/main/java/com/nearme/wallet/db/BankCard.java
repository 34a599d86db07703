/*
 * Bank card record that BankCardDao stores as a row and that is passed between components as a
 * Parcelable. writeToParcel writes the fields in the same order the Parcel constructor reads them,
 * with the Boolean nFCPay carried as a single byte. Equality depends only on virtualCardNo, which
 * BankCardDao also backs with a unique index.
 */
package com.nearme.wallet.db;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCard implements Parcelable {
    public static final String TYPE_ADDCARD = "ADD_CARD";

    public static final String TYPE_CREDIT = "CREDIT";
    public static final String TYPE_DEBIT = "DEBIT";
    /**
     * Required by Parcelable; unmarshalling goes through the protected Parcel constructor.
     */
    public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel in) {
            return new BankCard(in);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
    private String virtualCardNo;
    private String cardType;
    private String cardLastDigits;
    private String bankName;
    private String bankLogo;
    /**
     * Boxed so the DAO can store and read SQL NULL; it must be non-null before parceling because
     * writeToParcel unboxes it.
     */
    private Boolean nFCPay;
    private String bankCode;
    private long setTime; // 添加时间

    /**
     * Argument order matches the column order BankCardDao.readEntity reads.
     */
    public BankCard(String virtualCardNo, String cardType, String cardLastDigits, String bankName, String bankLogo,
                    Boolean nFCPay, String bankCode, long setTime) {
        this.virtualCardNo = virtualCardNo;
        this.cardType = cardType;
        this.cardLastDigits = cardLastDigits;
        this.bankName = bankName;
        this.bankLogo = bankLogo;
        this.nFCPay = nFCPay;
        this.bankCode = bankCode;
        this.setTime = setTime;
    }

    /**
     * Leaves every reference field null and setTime at 0.
     */
    public BankCard() {
    }

    protected BankCard(Parcel in) {
        virtualCardNo = in.readString();
        cardType = in.readString();
        cardLastDigits = in.readString();
        bankName = in.readString();
        bankLogo = in.readString();
        // Only a byte of 1 reads back as true, so a card read from a parcel never has a null
        // nFCPay.
        nFCPay = in.readByte() == 1;
        bankCode = in.readString();
        setTime = in.readLong();
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLastDigits() {
        return cardLastDigits;
    }

    public void setCardLastDigits(String cardLastDigits) {
        this.cardLastDigits = cardLastDigits;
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

    /**
     * getnFCPay/setnFCPay and getNFCPay/setNFCPay both use this one field; BankCardDao calls the
     * upper-case pair.
     */
    public Boolean getnFCPay() {
        return nFCPay;
    }

    public void setnFCPay(Boolean nFCPay) {
        this.nFCPay = nFCPay;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public long getSetTime() {
        return setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    @Override
    public String toString() {
        return "BankCard{" +
                "virtualCardNo='" + virtualCardNo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardLastDigits='" + cardLastDigits + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankLogo='" + bankLogo + '\'' +
                ", nFCPay=" + nFCPay +
                ", bankCode='" + bankCode + '\'' +
                ", setTime=" + setTime +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(virtualCardNo);
        dest.writeString(cardType);
        dest.writeString(cardLastDigits);
        dest.writeString(bankName);
        dest.writeString(bankLogo);
        // Field order here must stay identical to the reads in the Parcel constructor, or every
        // later field is read from the wrong slot.
        dest.writeByte((byte) (nFCPay ? 1 : 0));
        dest.writeString(bankCode);
        dest.writeLong(setTime);
    }

    @Override
    public boolean equals(Object obj) {
        // The argument is cast straight to BankCard, so callers must pass a BankCard. Two cards
        // are equal only when the other's number is non-null and equals this one's, so two cards
        // with null numbers are never equal.
        if (obj != null) {
            String virtualCardNo = ((BankCard) obj).virtualCardNo;
            if (virtualCardNo != null && this.virtualCardNo.equals(virtualCardNo)) {
                return true;
            }
        }
        return false;
    }

    public Boolean getNFCPay() {
        return this.nFCPay;
    }

    public void setNFCPay(Boolean nFCPay) {
        this.nFCPay = nFCPay;
    }
}

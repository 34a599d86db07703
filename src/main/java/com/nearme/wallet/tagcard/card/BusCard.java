/*
 * Holds the data read from a transit card on top of the shared TagcardBean fields: AID, type,
 * serial, card number, balance, lock flag, remark and a list of transaction records. It carries
 * that data across process boundaries as an Android Parcelable. writeToParcel writes these fields
 * in a fixed order and the Parcel constructor reads them back in exactly that order, so the two
 * must always be changed together. The public constructor sets the inherited state to 2, while a
 * parcelled copy leaves state to whatever super(in) restores.
 */
package com.nearme.wallet.tagcard.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.wallet.tagcard.TagcardBean;

import java.util.ArrayList;

public class BusCard extends TagcardBean {
    protected String aid;
    protected String cardType;
    protected String cardSerial;
    protected String cardNo;
    /**
     * Plain int taken as-is from BusCardReader's hex decoding; no unit scaling happens in this
     * class.
     */
    protected int balance;
    protected boolean locked;
    protected String remark;
    /**
     * May be null; writeTypedList and createTypedArrayList both accept a null list, so null
     * round-trips as null rather than as an empty list.
     */
    protected ArrayList<BusCardRecord> records;

    public BusCard() {
        this.state = 2;
    }

    public final String getAid() {
        return this.aid;
    }

    public final void setAid(String aid) {
        this.aid = aid;
    }

    public final String getCardType() {
        return this.cardType;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final String getCardSerial() {
        return this.cardSerial;
    }

    public final void setCardSerial(String cardSerial) {
        this.cardSerial = cardSerial;
    }

    public final String getCardNo() {
        return this.cardNo;
    }

    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final int getBalance() {
        return this.balance;
    }

    public final void setBalance(int balance) {
        this.balance = balance;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final ArrayList<BusCardRecord> getRecords() {
        return this.records;
    }

    public final void setRecords(ArrayList<BusCardRecord> records) {
        this.records = records;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because BusCard(Parcel) calls super(in) before reading its
        // own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.aid);
        dest.writeString(this.cardType);
        dest.writeString(this.cardSerial);
        dest.writeString(this.cardNo);
        dest.writeInt(this.balance);
        // Stored as one byte, 1 for true and 0 for false; the reading side treats any nonzero byte
        // as true.
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        // Each record is written by BusCardRecord.writeToParcel, with the list length ahead of the
        // entries.
        dest.writeTypedList(this.records);
    }

    protected BusCard(Parcel in) {
        super(in);
        this.aid = in.readString();
        this.cardType = in.readString();
        this.cardSerial = in.readString();
        this.cardNo = in.readString();
        this.balance = in.readInt();
        this.locked = in.readByte() != (byte) 0;
        this.remark = in.readString();
        // Uses BusCardRecord.CREATOR so each entry is rebuilt through the BusCardRecord Parcel
        // constructor, matching the writeTypedList call in writeToParcel.
        this.records = in.createTypedArrayList(BusCardRecord.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires it; createFromParcel is the public route to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BusCard> CREATOR = new Parcelable.Creator<BusCard>() {
        @Override
        public BusCard[] newArray(int size) {
            return new BusCard[size];
        }

        @Override
        public BusCard createFromParcel(Parcel in) {
            return new BusCard(in);
        }
    };
}

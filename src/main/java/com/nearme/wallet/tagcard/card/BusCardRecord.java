/*
 * One transaction entry from a transit card, filled field by field by BusCardReader from a record
 * response and carried inside BusCard's record list. writeToParcel and the Parcel constructor
 * handle the public fields in the same fixed order, so adding a field means changing both.
 */
package com.nearme.wallet.tagcard.card;

import android.os.Parcel;
import android.os.Parcelable;

public class BusCardRecord implements Parcelable {
    public String recordType;
    public int amount;
    /**
     * Boxed so it can be null; it goes through writeValue and readValue, which write a type tag
     * and allow null, unlike writeInt.
     */
    public Integer sequenceNo;
    public String flag;
    public String terminalNo;
    public String dateTime;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordType);
        dest.writeInt(this.amount);
        dest.writeValue(this.sequenceNo);
        dest.writeString(this.flag);
        dest.writeString(this.terminalNo);
        dest.writeString(this.dateTime);
    }

    public BusCardRecord() {
    }

    protected BusCardRecord(Parcel in) {
        this.recordType = in.readString();
        this.amount = in.readInt();
        // The cast is needed because readValue returns Object.
        this.sequenceNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.flag = in.readString();
        this.terminalNo = in.readString();
        this.dateTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BusCardRecord> CREATOR = new Parcelable.Creator<BusCardRecord>() {
        @Override
        public BusCardRecord[] newArray(int size) {
            return new BusCardRecord[size];
        }

        @Override
        public BusCardRecord createFromParcel(Parcel in) {
            return new BusCardRecord(in);
        }
    };
}

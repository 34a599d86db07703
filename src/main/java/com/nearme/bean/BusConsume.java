package com.nearme.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One transit-card transaction as the card reports it when it is tapped: the card's AID, the raw
 * transaction data, the amount and the balance after it (in fen), its type ("RECHARGE",
 * "CONSUME", "UNKNOWN" or the card's raw code) and where and when it happened. The station state
 * is 1 when the tap entered a station, 2 when it left one, and 0 otherwise.
 */
public class BusConsume implements Parcelable {
    public String aid;
    public String tlvData;
    public int transAmount;
    public int balance;
    public String transType;
    public String transTypeCode;
    public int transTypeValue;
    public String terminalCode;
    public String transDate;
    public String transTime;
    private int stationStatus;

    public BusConsume() {
    }

    public final void setStationStatus(int stationStatus) {
        this.stationStatus = stationStatus;
    }

    public final int getStationStatus() {
        return stationStatus;
    }

    /** A record is usable when it names its card and its balance was read (-1 = not read). */
    public final boolean isValid() {
        return !TextUtils.isEmpty(aid) && balance >= 0;
    }

    protected BusConsume(Parcel in) {
        aid = in.readString();
        tlvData = in.readString();
        transAmount = in.readInt();
        balance = in.readInt();
        transType = in.readString();
        transTypeCode = in.readString();
        transTypeValue = in.readInt();
        terminalCode = in.readString();
        transDate = in.readString();
        transTime = in.readString();
        stationStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(tlvData);
        dest.writeInt(transAmount);
        dest.writeInt(balance);
        dest.writeString(transType);
        dest.writeString(transTypeCode);
        dest.writeInt(transTypeValue);
        dest.writeString(terminalCode);
        dest.writeString(transDate);
        dest.writeString(transTime);
        dest.writeInt(stationStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusConsume> CREATOR = new Creator<BusConsume>() {
        @Override
        public BusConsume createFromParcel(Parcel in) {
            return new BusConsume(in);
        }

        @Override
        public BusConsume[] newArray(int size) {
            return new BusConsume[size];
        }
    };
}

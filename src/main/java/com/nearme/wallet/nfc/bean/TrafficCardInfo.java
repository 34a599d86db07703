/*
 * Carries a transit card's identity, dates and state flags between components as a Parcelable, and
 * prints the identifying fields for logs. The three booleans travel as single bytes, 1 for true
 * and 0 for false. The parcel constructor reads every field in the order writeToParcel writes
 * them.
 */
package com.nearme.wallet.nfc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card information read from a transit card's files: the number printed on the card and the
 * logical one, the holder, open and expiry dates (yyyyMMdd), and the state flags the top-up checks.
 */
public class TrafficCardInfo implements Parcelable {

    public String owner;
    public String cardNo;
    public String logicCardNo;
    public String openDate;
    public String expiryDate;
    public String typeCode;
    public boolean defaultCard;
    public boolean inBlackList;
    public String issuerCode;
    public String cardStatus;
    public boolean abnormalUserCard;

    public TrafficCardInfo() {
    }

    /**
     * Any non-zero byte reads as true. This order must stay in step with writeToParcel field for
     * field, or values land in the wrong fields.
     */
    protected TrafficCardInfo(Parcel in) {
        owner = in.readString();
        cardNo = in.readString();
        logicCardNo = in.readString();
        openDate = in.readString();
        expiryDate = in.readString();
        typeCode = in.readString();
        defaultCard = in.readByte() != 0;
        inBlackList = in.readByte() != 0;
        issuerCode = in.readString();
        cardStatus = in.readString();
        abnormalUserCard = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeString(cardNo);
        dest.writeString(logicCardNo);
        dest.writeString(openDate);
        dest.writeString(expiryDate);
        dest.writeString(typeCode);
        dest.writeByte((byte) (defaultCard ? 1 : 0));
        dest.writeByte((byte) (inBlackList ? 1 : 0));
        dest.writeString(issuerCode);
        dest.writeString(cardStatus);
        dest.writeByte((byte) (abnormalUserCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrafficCardInfo> CREATOR = new Creator<TrafficCardInfo>() {
        @Override
        public TrafficCardInfo createFromParcel(Parcel in) {
            return new TrafficCardInfo(in);
        }

        @Override
        public TrafficCardInfo[] newArray(int size) {
            return new TrafficCardInfo[size];
        }
    };

    /**
     * Leaves out the owner, the issuer code and the three flags. Only the card numbers, dates,
     * type code and status are printed.
     */
    @Override
    public String toString() {
        return "TrafficCardInfo{cardNo=" + cardNo + ", logicCardNo=" + logicCardNo + ", openDate=" + openDate
                + ", expiryDate=" + expiryDate + ", typeCode=" + typeCode + ", cardStatus=" + cardStatus + '}';
    }
}

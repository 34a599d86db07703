package com.nearme.wallet.tagcard.bus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a physical card top-up pays for, handed from the price list to the deposit and top-up
 * pages: the amount in fen, the card's serial, the chosen pay channel and the order number.
 */
public class PayParam implements Parcelable {
    public int amount;
    public String cardSerial;
    public String payChannel;
    public String orderNo;

    public PayParam() {
    }

    protected PayParam(Parcel in) {
        this.amount = in.readInt();
        this.cardSerial = in.readString();
        this.payChannel = in.readString();
        this.orderNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        dest.writeString(this.cardSerial);
        dest.writeString(this.payChannel);
        dest.writeString(this.orderNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayParam> CREATOR = new Creator<PayParam>() {
        @Override
        public PayParam createFromParcel(Parcel source) {
            return new PayParam(source);
        }

        @Override
        public PayParam[] newArray(int size) {
            return new PayParam[size];
        }
    };
}

package com.nearme.wallet.nfc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Station state read from a transit card: state 1 when the last ride entered a station (or a bus)
 * and has not left it, 2 when it left; type tells the kind of ride record it was read from.
 */
public class BusSiteState implements Parcelable {

    public int state;
    public int type;

    public BusSiteState() {
    }

    protected BusSiteState(Parcel in) {
        state = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusSiteState> CREATOR = new Creator<BusSiteState>() {
        @Override
        public BusSiteState createFromParcel(Parcel in) {
            return new BusSiteState(in);
        }

        @Override
        public BusSiteState[] newArray(int size) {
            return new BusSiteState[size];
        }
    };

    @Override
    public String toString() {
        return "BusSiteState{state=" + state + ", type=" + type + '}';
    }
}

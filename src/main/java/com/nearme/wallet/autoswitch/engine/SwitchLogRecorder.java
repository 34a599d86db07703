/*
 * Holds one switch log entry as an Android Parcelable so it can travel inside a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order. The
 * boxed Long and Integer fields go through writeValue and readValue, so a null survives the round
 * trip. switchType and resultCode are plain ints written with writeInt.
 */
package com.nearme.wallet.autoswitch.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class SwitchLogRecorder implements Parcelable {
    /**
     * The Parcelable mechanism uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SwitchLogRecorder> CREATOR = new Creator<SwitchLogRecorder>() {
        @Override
        public SwitchLogRecorder createFromParcel(Parcel in) {
            return new SwitchLogRecorder(in);
        }

        @Override
        public SwitchLogRecorder[] newArray(int size) {
            return new SwitchLogRecorder[size];
        }
    };
    Long createTime;
    String aid;
    String cardType;
    Long switchTime;
    String appCode;
    Long duration;
    Long timestamp;
    Integer holiday;
    int switchType;
    private int resultCode;
    private String remark;

    public SwitchLogRecorder() {
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The order here must match the constructor below; a new field has to be added at the same
        // position in both, or every later field is read wrongly.
        dest.writeValue(createTime);
        dest.writeString(aid);
        dest.writeString(cardType);
        dest.writeValue(switchTime);
        dest.writeString(appCode);
        dest.writeValue(duration);
        dest.writeValue(timestamp);
        dest.writeValue(holiday);
        dest.writeInt(switchType);
        dest.writeInt(resultCode);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    protected SwitchLogRecorder(Parcel in) {
        // readValue returns the boxed value exactly as written, including null.
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        aid = in.readString();
        cardType = in.readString();
        switchTime = (Long) in.readValue(Long.class.getClassLoader());
        appCode = in.readString();
        duration = (Long) in.readValue(Long.class.getClassLoader());
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
        holiday = (Integer) in.readValue(Integer.class.getClassLoader());
        switchType = in.readInt();
        resultCode = in.readInt();
        remark = in.readString();
    }
}

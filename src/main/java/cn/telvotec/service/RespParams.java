/*
 * Carries a call's numeric result code and detail text across the binder. writeToParcel writes the
 * long and then the string, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order. A change to one of them must be matched in the other.
 */
package cn.telvotec.service;

import android.os.Parcel;
import android.os.Parcelable;

public class RespParams implements Parcelable {
    /**
     * Package-private so that SignEngineImpl can compare codes such as 500 directly.
     */
    long resultCode;
    private String resultDetail;

    public RespParams() {
    }

    public RespParams(long resultCode, String resultDetail) {
        this.resultCode = resultCode;
        this.resultDetail = resultDetail;
    }

    protected RespParams(Parcel parcel) {
        this.resultCode = parcel.readLong();
        this.resultDetail = parcel.readString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.resultCode);
        parcel.writeString(this.resultDetail);
    }

    public static final Creator<RespParams> CREATOR = new Creator<RespParams>() {

        @Override
        public RespParams createFromParcel(Parcel parcel) {
            return new RespParams(parcel);
        }

        @Override
        public RespParams[] newArray(int i) {
            return new RespParams[i];
        }
    };

    @Override
    public String toString() {
        return "RespParams{resultCode=" + this.resultCode + ", resultDetail='" + this.resultDetail + '\'' + '}';
    }
}

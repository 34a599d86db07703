/*
 * Stand-in for the UnionPay TSM service SDK: results travel in the callback's Bundle under
 * "result" and are read back in the same process.
 */
package com.unionpay.tsmservice.result;

import android.os.Parcel;
import android.os.Parcelable;

abstract class TsmResult implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }
}

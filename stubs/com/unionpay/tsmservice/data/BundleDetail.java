/*
 * Stand-in for the UnionPay TSM service SDK: the common form of its detail records, a Bundle of
 * named values.
 */
package com.unionpay.tsmservice.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

abstract class BundleDetail implements Parcelable {
    private final Bundle detail;

    BundleDetail(Bundle detail) {
        this.detail = detail;
    }

    public Bundle getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(detail);
    }
}

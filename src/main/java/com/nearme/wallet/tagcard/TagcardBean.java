/*
 * Parcelable base for tag card data holding an int state that markUsed sets to 2; subclasses must
 * write and read their own fields after this state, in the same order.
 */
package com.nearme.wallet.tagcard;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class TagcardBean implements Parcelable {
    protected int state;

    public final int getState() {
        return state;
    }

    public final void markUsed() {
        this.state = 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
    }

    public TagcardBean() {
    }

    public TagcardBean(Parcel in) {
        this.state = in.readInt();
    }
}

/*
 * A door-access tag card: the TagcardBean fields plus a door number. Parcelling writes the
 * superclass fields first and the door number last, and reading follows the same order. The public
 * constructor sets the inherited state to 4, where BusCard uses 2.
 */
package com.nearme.wallet.tagcard.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.wallet.tagcard.TagcardBean;

public class DoorTagcard extends TagcardBean {
    /**
     * Only a setter is offered; besides the setter, this class touches the value only when
     * parcelling it.
     */
    protected String doorNo;

    public DoorTagcard() {
        this.state = 4;
    }

    public final void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.doorNo);
    }

    protected DoorTagcard(Parcel in) {
        super(in);
        this.doorNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DoorTagcard> CREATOR = new Parcelable.Creator<DoorTagcard>() {
        @Override
        public DoorTagcard[] newArray(int size) {
            return new DoorTagcard[size];
        }

        @Override
        public DoorTagcard createFromParcel(Parcel in) {
            return new DoorTagcard(in);
        }
    };
}

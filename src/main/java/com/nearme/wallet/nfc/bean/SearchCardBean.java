/*
 * Pairs a stored card detail record with display data: number, name, image and tags. Beans sort by
 * the card detail's app code, read as an integer. Parcel writing and reading follow the same field
 * order, starting with cardDetail.
 */
package com.nearme.wallet.nfc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;

public class SearchCardBean implements Comparable, Parcelable {

    public NfcCardDetail cardDetail;
    public String cardNo;

    public String cardName = "";
    public String cardImage = "";
    public ArrayList<String> tags = new ArrayList<>();

    /**
     * Orders ascending by parsed app code. Both beans need a non-null cardDetail, and passing a
     * non-SearchCardBean throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        SearchCardBean old = (SearchCardBean) o;
        return WalletStringUtils.parseIntSafe(this.cardDetail.getAppCode())
                - WalletStringUtils
                .parseIntSafe(old.cardDetail.getAppCode());

    }

    /**
     * Restores fields in the order writeToParcel wrote them. Fields keep their initial values only
     * when built with the no-argument constructor.
     */
    protected SearchCardBean(
            Parcel in) {
        this.cardDetail = in.readParcelable(NfcCardDetail.class.getClassLoader());
        this.cardNo = in.readString();
        this.cardName = in.readString();
        this.cardImage = in.readString();
        this.tags = in.createStringArrayList();
    }

    public SearchCardBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cardDetail, flags);
        dest.writeString(this.cardNo);
        dest.writeString(this.cardName);
        dest.writeString(this.cardImage);
        // Written as a string list so that createStringArrayList can read it back as an ArrayList.
        dest.writeStringList(this.tags);
    }

    public static final Parcelable.Creator<SearchCardBean> CREATOR =
            new Parcelable.Creator<SearchCardBean>() {
                @Override
                public SearchCardBean createFromParcel(Parcel source) {
                    return new SearchCardBean(source);
                }

                @Override
                public SearchCardBean[] newArray(int size) {
                    return new SearchCardBean[size];
                }
            };
}

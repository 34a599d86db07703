/*
 * Models one top-up choice with a face value, an amount actually paid and a service charge. The
 * two format methods build these from server responses, and Parcelable lets them pass between
 * Android components. The first format pairs three parallel lists by index, while the second fills
 * only the face value.
 */
package com.nearme.nfc.domain.transit.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.common.lib.utils.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值商品
 */
public class TopupFee implements Parcelable {

    /**
     * 充值面值
     */
    private int normal;

    /**
     * The service charge is written to the Parcel after actually, so it survives crossing a Parcel.
     */
    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    /**
     * Stays 0 when format finds no usable charge for this item.
     */
    private int serviceCharge;

    /**
     * 实际支付
     */
    private int actually;

    public int getNormal() {
        return normal;
    }

    public TopupFee setNormal(int normal) {
        this.normal = normal;
        return this;
    }

    public int getActually() {
        return actually;
    }

    public TopupFee setActually(int actually) {
        this.actually = actually;
        return this;
    }

    /**
     * 格式化 RechargeAmountListRsp 转成 List<TopupFee>
     */
    public static ArrayList<TopupFee> format(RechargeAmountListRsp rsp) {

        // Stays null, and is returned as null, when rsp is null or has no normal fees; the other
        // overload never returns null.
        ArrayList<TopupFee> list = null;

        if (rsp != null && rsp.getNormalTopupFee() != null && rsp.getNormalTopupFee().size() > 0) {
            list = Lists.newArrayList();

            for (int i = 0; i < rsp.getNormalTopupFee().size(); i++) {

                TopupFee fee = new TopupFee();

                fee.setNormal(rsp.getNormalTopupFee().get(i));

                // Promotion prices pair with face values by index: with normal [10, 20, 50] and
                // promotion [9, 19], the third item keeps actually at 0.
                if (rsp.getPromotionTopupFee() != null && rsp.getPromotionTopupFee().size() > i) {

                    fee.setActually(rsp.getPromotionTopupFee().get(i));
                }
                final List<Integer> serviceCharge = rsp.getServiceCharge();
                // Charges apply only when their list is the same size as the normal list: normal
                // with 3 entries and charges with 2 leaves every item at 0, not just the last one.
                if (serviceCharge != null && serviceCharge.size() > 0 && serviceCharge.size() == rsp.getNormalTopupFee().size()) {
                    final Integer integer = serviceCharge.get(i);
                    // Skips a null element, since unboxing it into the int setter would throw
                    // NullPointerException.
                    if (integer != null) {
                        fee.setServiceCharge(integer);
                    }
                }

                list.add(fee);
            }
        }

        return list;
    }


    public static ArrayList<TopupFee> format(RechargeAmountRspVo rsp) {

        ArrayList<TopupFee> list = Lists.newArrayList();

        final List<Integer> amounts = rsp != null ? rsp.getPayAmountList() : null;

        if (amounts != null) {
            for (int i = 0; i < amounts.size(); i++) {
                final TopupFee fee = new TopupFee();
                // Only the face value is set; actually and serviceCharge stay 0.
                fee.setNormal(amounts.get(i));
                list.add(fee);
            }
        }

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: normal first, then
        // actually, then serviceCharge.
        dest.writeInt(this.normal);
        dest.writeInt(this.actually);
        dest.writeInt(this.serviceCharge);
    }

    public TopupFee() {
    }

    protected TopupFee(Parcel in) {
        this.normal = in.readInt();
        this.actually = in.readInt();
        this.serviceCharge = in.readInt();
    }

    /**
     * Android uses this to rebuild items, one at a time or as an array, from a Parcel.
     */
    public static final Creator<TopupFee> CREATOR = new Creator<TopupFee>() {
        @Override
        public TopupFee createFromParcel(Parcel source) {
            return new TopupFee(source);
        }

        @Override
        public TopupFee[] newArray(int size) {
            return new TopupFee[size];
        }
    };

}

/*
 * Holds the outcome of one card consumption and carries it between components as a Parcelable.
 * There are two ways to build one. parseFromTlv decodes a hex string whose tag is "12": it reads a
 * status code and, for a sub-type "11" record in currency 156, the transaction amount.
 * fromBusConsume copies fields from a BusConsume and keeps that object as extraBusData.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.nearme.wallet.nfc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nearme.bean.BusConsume;
import com.nearme.common.lib.utils.LogUtil;

public class BusinessCardConsume implements Parcelable {

    public String aid;
    public String tlvData;
    public int transAmount;
    public int balance;
    public boolean success;
    public String goods;
    public String cardType;
    public BusConsume extraBusData;
    public String msg;

    @Override
    public String toString() {
        return "BusinessCardConsume{" +
                "aid='" + aid +
                "'tlvData='" + tlvData + '\'' +
                ", transAmount=" + transAmount +
                ", balance=" + balance +
                ", success=" + success +
                ", goods='" + goods + '\'' +
                ", cardType='" + cardType + '\'' +
                ", extraBusData='" + extraBusData + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Returns null for a null or empty tlv, or when its first two characters are not "12".
     * Otherwise the result has aid and tlvData set, and success is false unless the checks below
     * pass.
     */
    public static BusinessCardConsume parseFromTlv(String aid, String tlv) {
        if (TextUtils.isEmpty(tlv)) {
            return null;
        }
        BusinessCardConsume result = null;
        String tag = tlv.substring(0, 2);
        // 仅解析标签为 12 的数据
        if (TextUtils.equals(tag, "12")) {
            result = new BusinessCardConsume();
            result.aid = aid;
            result.tlvData = tlv;
            result.success = false;
            // A shorter string keeps success false and transAmount 0. The fixed offsets below need
            // at least 122 characters, which leaves 38 for the trailing record.
            if (tlv.length() >= 122) {
                // 返回码9000表示消费成功
                String response = tlv.substring(4, 8);
                if (TextUtils.equals(response, "9000")) {
                    result.success = true;
                } else {
                    result.success = false;
                }
                String unionPayAuthCode = tlv.substring(8, 12);
                String unionPayAuthInfo = tlv.substring(12, 76);
                String unionPayCurrencyCode = tlv.substring(76, 80);
                String unionPaySignCode = tlv.substring(80, 84);
                // 第84位之后的交易信息
                String unionPayRandom = tlv.substring(84);
                if (TextUtils.equals(unionPayRandom.substring(2, 4), "00")) {
                    // 类型 00 不解析金额
                } else if (TextUtils.equals(unionPayRandom.substring(2, 4), "11")) {
                    // Parsed as a decimal number, so "0156" gives 156. Non-digit characters throw
                    // NumberFormatException.
                    int countryCode = Integer.valueOf(unionPayRandom.substring(28, 32));
                    LogUtil.w("BusinessCardConsume", "parseUnionPay currency codes = " + countryCode);
                    // 货币代码 为 156 为人民币
                    if (countryCode == 156) {
                        // 交易金额
                        result.transAmount = Integer.valueOf(unionPayRandom.substring(10, 22));

                        LogUtil.w("BusinessCardConsume", "parseUnionPay: amount = " + result.transAmount);
                    }
                }
            }
        }

        return result;
    }

    /**
     * busConsume must be non-null. success, goods and msg keep their defaults, and cardType is
     * always "5".
     */
    public static BusinessCardConsume fromBusConsume(BusConsume busConsume) {
        BusinessCardConsume result = new BusinessCardConsume();
        result.aid = busConsume.aid;
        result.balance = busConsume.balance;
        result.tlvData = busConsume.tlvData;
        result.transAmount = busConsume.transAmount;
        result.cardType = "5";
        result.extraBusData = busConsume;
        return result;
    }

    public BusinessCardConsume() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. success is written as one
     * byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.tlvData);
        dest.writeInt(this.transAmount);
        dest.writeInt(this.balance);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.goods);
        dest.writeString(this.cardType);
        dest.writeParcelable(this.extraBusData, flags);
        dest.writeString(this.msg);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Any nonzero byte counts as success, and
     * extraBusData is loaded with BusConsume's class loader.
     */
    protected BusinessCardConsume(Parcel in) {
        this.aid = in.readString();
        this.tlvData = in.readString();
        this.transAmount = in.readInt();
        this.balance = in.readInt();
        this.success = in.readByte() != 0;
        this.goods = in.readString();
        this.cardType = in.readString();
        this.extraBusData = in.readParcelable(BusConsume.class.getClassLoader());
        this.msg = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BusinessCardConsume> CREATOR = new Creator<BusinessCardConsume>() {
        @Override
        public BusinessCardConsume createFromParcel(Parcel source) {
            return new BusinessCardConsume(source);
        }

        @Override
        public BusinessCardConsume[] newArray(int size) {
            return new BusinessCardConsume[size];
        }
    };
}

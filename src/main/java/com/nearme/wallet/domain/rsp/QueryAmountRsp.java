/*
 * Holds a balance result of currency, amount, debit-card binding flag, tip text and avatar, filled
 * by protostuff through the @Tag numbers and passable between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the five fields in the same order, and
 * CREATOR connects that constructor to Android's unmarshalling.
 */
package com.nearme.wallet.domain.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import io.protostuff.Tag;

public class QueryAmountRsp implements Parcelable {

	/**
	 * 货币符号
	 */
	@Tag(1)
	public String currency;
	/**
	 * 账户余额
	 */
	@Tag(2)
	public Long accAmt;
	/**
	 * 是否绑定基础储蓄卡 false 未绑定，true 已绑定
	 */
	@Tag(3)
	public Boolean bindDebitCard;
	/**
	 * 文案
	 */
	@Tag(4)
	public String tips;
	/**
	 * 头像
	 */
	@Tag(5)
	public String accImg;


	/**
	 * Stores each argument as given; any of them may be null.
	 */
	public QueryAmountRsp(String currency, Long accAmt, Boolean bindDebitCard, String tips, String accImg) {
		this.currency = currency;
		this.accAmt = accAmt;
		this.bindDebitCard = bindDebitCard;
		this.tips = tips;
		this.accImg = accImg;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Long getAccAmt() {
		return accAmt;
	}

	public void setAccAmt(Long accAmt) {
		this.accAmt = accAmt;
	}

	/**
	 * Returns the boxed flag; using it where a boolean is expected unboxes it and throws
	 * NullPointerException if it was never set.
	 */
	public Boolean isBindDebitCard() {
		return bindDebitCard;
	}

	public void setBindDebitCard(Boolean bindDebitCard) {
		this.bindDebitCard = bindDebitCard;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getAccImg() {
		return accImg;
	}

	public void setAccImg(String accImg) {
		this.accImg = accImg;
	}

	@Override
	public String toString() {
		return "WalletBalanceBean{" +
				"currency='" + currency + '\'' +
				", accAmt=" + accAmt +
				", bindDebitCard=" + bindDebitCard +
				", tips='" + tips + '\'' +
				", accImg='" + accImg + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.currency);
		dest.writeValue(this.accAmt);
		dest.writeValue(this.bindDebitCard);
		dest.writeString(this.tips);
		dest.writeString(this.accImg);
	}

	/**
	 * Leaves every field null until a setter or protostuff fills it.
	 */
	public QueryAmountRsp() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; reading tips before bindDebitCard, for
	 * example, would hand the Boolean's marker and value to a string read and shift every later
	 * field.
	 */
	protected QueryAmountRsp(Parcel in) {
		this.currency = in.readString();
		this.accAmt = (Long) in.readValue(Long.class.getClassLoader());
		this.bindDebitCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.tips = in.readString();
		this.accImg = in.readString();
	}

	/**
	 * Android's Parcelable contract requires this public static field; createFromParcel defers to
	 * the protected constructor and newArray returns an array of size null slots.
	 */
	public static final Creator<QueryAmountRsp> CREATOR = new Creator<QueryAmountRsp>() {
		@Override
		public QueryAmountRsp createFromParcel(Parcel source) {return new QueryAmountRsp(source);}

		@Override
		public QueryAmountRsp[] newArray(int size) {return new QueryAmountRsp[size];}
	};
}

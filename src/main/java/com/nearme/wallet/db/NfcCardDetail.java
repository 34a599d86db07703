/*
 * Holds one card's display and state values as plain fields and carries them between Android
 * components through the Parcelable contract. Callers fill an object either through the
 * 24-argument constructor or field by field with setters, and resetDetail clears the per-install
 * values in one call. writeToParcel and the Parcel constructor must list the fields in the same
 * order, because a Parcel holds values by position and not by name. CREATOR is the static entry
 * point the platform uses to rebuild a single object or an array from a Parcel.
 */
package com.nearme.wallet.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed transit card with its display data, stored in table NFC_CARD_DETAIL.
 */
public class NfcCardDetail implements Parcelable {
    /**
     * Every String field may be null: no constructor or setter checks its argument, and
     * Parcel.writeString and readString carry a null through unchanged.
     */
    private String cardName;
    private String appCode;
    private String aid;
    private String cardLabel;
    private String logoUrl;
    private String cardImgUrl;
    private String unionUrl;
    private String cardThumbUrl;
    private String officalUrl;
    private String cardNoteUrl;
    private String userAgreementUrl;
    private String status;
    private String orderNo;
    private String message;
    /**
     * Two setters assign this same flag, setIsDefault and setDefault, so a change through either
     * one is seen by getIsDefault.
     */
    private boolean isDefault;
    /**
     * A plain int with no unit or range check here; it is 0 in an object made with the no-argument
     * constructor and again after resetDetail.
     */
    private int balance;
    private String cardNo;
    private String cardImg;
    private String frameColor;
    private String commendText;
    private String textColor;
    private String abf;
    private String cardTag;
    private String discountLink;
    /** Not stored: the notice the server attaches to the card, and its extra data as JSON. */
    private String noticeMsg;
    private String extraData;
    /**
     * Like noticeMsg and extraData, this field is not taken by the 24-argument constructor, so
     * only its setter or the Parcel constructor fills it.
     */
    private String trafficTag;

    /**
     * Leaves every String field null, isDefault false and balance 0 until setters are called.
     */
    public NfcCardDetail() {
    }

    /**
     * Sets 24 fields in the order of its parameters and leaves noticeMsg, extraData and trafficTag
     * null. Twenty-two of the parameters are Strings, so two swapped arguments still compile;
     * match each argument to its parameter name when calling it.
     */
    public NfcCardDetail(String cardName, String appCode, String aid, String cardLabel, String logoUrl, String cardImgUrl, String unionUrl, String cardThumbUrl, String officalUrl, String cardNoteUrl, String userAgreementUrl, String status, String orderNo, String message, boolean isDefault, int balance, String cardNo, String cardImg, String frameColor, String commendText, String textColor, String abf, String cardTag, String discountLink) {
        this.cardName = cardName;
        this.appCode = appCode;
        this.aid = aid;
        this.cardLabel = cardLabel;
        this.logoUrl = logoUrl;
        this.cardImgUrl = cardImgUrl;
        this.unionUrl = unionUrl;
        this.cardThumbUrl = cardThumbUrl;
        this.officalUrl = officalUrl;
        this.cardNoteUrl = cardNoteUrl;
        this.userAgreementUrl = userAgreementUrl;
        this.status = status;
        this.orderNo = orderNo;
        this.message = message;
        this.isDefault = isDefault;
        this.balance = balance;
        this.cardNo = cardNo;
        this.cardImg = cardImg;
        this.frameColor = frameColor;
        this.commendText = commendText;
        this.textColor = textColor;
        this.abf = abf;
        this.cardTag = cardTag;
        this.discountLink = discountLink;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCardImgUrl() {
        return cardImgUrl;
    }

    public void setCardImgUrl(String cardImgUrl) {
        this.cardImgUrl = cardImgUrl;
    }

    public String getUnionUrl() {
        return unionUrl;
    }

    public void setUnionUrl(String unionUrl) {
        this.unionUrl = unionUrl;
    }

    public String getCardThumbUrl() {
        return cardThumbUrl;
    }

    public void setCardThumbUrl(String cardThumbUrl) {
        this.cardThumbUrl = cardThumbUrl;
    }

    public String getOfficalUrl() {
        return officalUrl;
    }

    public void setOfficalUrl(String officalUrl) {
        this.officalUrl = officalUrl;
    }

    public String getCardNoteUrl() {
        return cardNoteUrl;
    }

    public void setCardNoteUrl(String cardNoteUrl) {
        this.cardNoteUrl = cardNoteUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the flag as last set by the constructor, either setter, the Parcel or resetDetail,
     * which makes it false.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(String frameColor) {
        this.frameColor = frameColor;
    }

    public String getCommendText() {
        return commendText;
    }

    public void setCommendText(String commendText) {
        this.commendText = commendText;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getAbf() {
        return abf;
    }

    public void setAbf(String abf) {
        this.abf = abf;
    }

    public String getCardTag() {
        return cardTag;
    }

    public void setCardTag(String cardTag) {
        this.cardTag = cardTag;
    }

    public String getDiscountLink() {
        return discountLink;
    }

    public void setDiscountLink(String discountLink) {
        this.discountLink = discountLink;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Assigns the same field as setIsDefault, so the two setters are interchangeable.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** Back to a card that is not on the phone: the given status, no number, balance or order. */
    public void resetDetail(String status) {
        // Only status, cardNo, balance, orderNo, message and isDefault change; the name, codes,
        // URLs, colors, tags and the three unstored fields keep their values. status is stored as
        // given, null included.
        this.status = status;
        this.cardNo = null;
        this.balance = 0;
        this.orderNo = null;
        this.message = null;
        // Cleared on every reset, so getIsDefault returns false after resetDetail whatever it held
        // before.
        this.isDefault = false;
    }

    /** The text of a tip or header row of the card list (such rows carry no card). */
    public String getTrafficTag() {
        return trafficTag;
    }

    public void setTrafficTag(String trafficTag) {
        this.trafficTag = trafficTag;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: 14 strings, then
     * isDefault and balance as ints, then 11 more strings, 27 values in all. A field added,
     * removed or moved must change in both methods at once, or every later value lands in the
     * wrong field.
     */
    protected NfcCardDetail(Parcel in) {
        cardName = in.readString();
        appCode = in.readString();
        aid = in.readString();
        cardLabel = in.readString();
        logoUrl = in.readString();
        cardImgUrl = in.readString();
        unionUrl = in.readString();
        cardThumbUrl = in.readString();
        officalUrl = in.readString();
        cardNoteUrl = in.readString();
        userAgreementUrl = in.readString();
        status = in.readString();
        orderNo = in.readString();
        message = in.readString();
        // Any non-zero int reads as true, so the 1 written for true and the 0 written for false
        // come back unchanged.
        isDefault = in.readInt() != 0;
        balance = in.readInt();
        cardNo = in.readString();
        cardImg = in.readString();
        frameColor = in.readString();
        commendText = in.readString();
        textColor = in.readString();
        abf = in.readString();
        cardTag = in.readString();
        discountLink = in.readString();
        noticeMsg = in.readString();
        extraData = in.readString();
        trafficTag = in.readString();
    }

    /**
     * Unlike the 24-argument constructor, this also writes noticeMsg, extraData and trafficTag, so
     * all 27 fields survive the trip; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardName);
        dest.writeString(appCode);
        dest.writeString(aid);
        dest.writeString(cardLabel);
        dest.writeString(logoUrl);
        dest.writeString(cardImgUrl);
        dest.writeString(unionUrl);
        dest.writeString(cardThumbUrl);
        dest.writeString(officalUrl);
        dest.writeString(cardNoteUrl);
        dest.writeString(userAgreementUrl);
        dest.writeString(status);
        dest.writeString(orderNo);
        dest.writeString(message);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeInt(balance);
        dest.writeString(cardNo);
        dest.writeString(cardImg);
        dest.writeString(frameColor);
        dest.writeString(commendText);
        dest.writeString(textColor);
        dest.writeString(abf);
        dest.writeString(cardTag);
        dest.writeString(discountLink);
        dest.writeString(noticeMsg);
        dest.writeString(extraData);
        dest.writeString(trafficTag);
    }

    /**
     * Returns 0 because no field is a file descriptor that would call for the
     * CONTENTS_FILE_DESCRIPTOR bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this public static field by its name when it rebuilds objects;
     * createFromParcel reads through the Parcel constructor, and newArray returns an array of the
     * given size whose elements are all null.
     */
    public static final Creator<NfcCardDetail> CREATOR = new Creator<NfcCardDetail>() {
        @Override
        public NfcCardDetail createFromParcel(Parcel in) {
            return new NfcCardDetail(in);
        }

        @Override
        public NfcCardDetail[] newArray(int size) {
            return new NfcCardDetail[size];
        }
    };
}

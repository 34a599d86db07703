/*
 * Wraps a FourEleVerifyEncReqVO and adds card, issuer, token and phone fields for a bank card
 * verification step. The FourEleReqVoInterface accessors hold no state of their own: each forwards
 * to the wrapped object, so a write through this class changes that object too. The local fields
 * and the wrapped object travel together through an Android Parcel. writeToParcel and the Parcel
 * constructor must use one shared field order.
 */
package com.nearme.wallet.qp.domain.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.wallet.st.domain.req.FourEleReqVoInterface;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;

public class ExtraBankCardVerifyReqVo implements Parcelable, FourEleReqVoInterface {

    private String virtualCardRefId;
    private String virtualCardNo;
    private String idCardType;
    private String cardStatus;

    private String issuerId;
    private String qrTokenId;

    /**
     * Marked deprecated yet still written to and read from the Parcel, so removing it means
     * changing both parcel methods together.
     */
    @Deprecated
    private String unEncryptedIdCardNo;
    private String phoneFromChoose;
    private String phoneFromHeyTap;
    /**
     * Backing store for every FourEleReqVoInterface accessor. It is set only by the public
     * constructor or read from the Parcel. If it is null, those accessors throw
     * NullPointerException.
     */
    private FourEleVerifyEncReqVO original;

    /**
     * Keeps the given reference rather than a copy, so the caller and this object share the same
     * four-element data; the local fields start as null.
     */
    public ExtraBankCardVerifyReqVo(FourEleVerifyEncReqVO original) {
        this.original = original;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    /**
     * Reads straight from the wrapped object. The same forwarding holds for idNo, realName,
     * phoneNo, bankCardType, cvnTwo, expired, operationType and stage.
     */
    @Override
    public String getBankCardNo() {
        return original.getBankCardNo();
    }

    @Override
    public void setBankCardNo(String bankCardNo) {
        // Writes into the wrapped object, so the change is visible to any other holder of that
        // same instance.
        original.setBankCardNo(bankCardNo);
    }

    @Override
    public String getIdNo() {
        return original.getIdNo();
    }

    @Override
    public void setIdNo(String idNo) {
        original.setIdNo(idNo);
    }

    @Override
    public String getRealName() {
        return original.getRealName();
    }

    @Override
    public void setRealName(String realName) {
        original.setRealName(realName);
    }

    @Override
    public String getPhoneNo() {
        return original.getPhoneNo();
    }

    @Override
    public void setPhoneNo(String phoneNo) {
        original.setPhoneNo(phoneNo);
    }

    @Override
    public String getBankCardType() {
        return original.getBankCardType();
    }

    @Override
    public void setBankCardType(String bankCardType) {
        original.setBankCardType(bankCardType);
    }

    @Override
    public String getCvnTwo() {
        return original.getCvnTwo();
    }

    @Override
    public void setCvnTwo(String cvnTwo) {
        original.setCvnTwo(cvnTwo);
    }

    @Override
    public String getExpired() {
        return original.getExpired();
    }

    @Override
    public void setExpired(String expired) {
        original.setExpired(expired);
    }

    @Override
    public String getOperationType() {
        return original.getOperationType();
    }

    @Override
    public void setOperationType(String operationType) {
        original.setOperationType(operationType);
    }

    @Override
    public String getStage() {
        return original.getStage();
    }

    @Override
    public void setStage(String stage) {
        original.setStage(stage);
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    @Deprecated
    public String getUnEncryptedIdCardNo() {
        return unEncryptedIdCardNo;
    }

    @Deprecated
    public void setUnEncryptedIdCardNo(String unEncryptedIdCardNo) {
        this.unEncryptedIdCardNo = unEncryptedIdCardNo;
    }

    public String getPhoneFromChoose() {
        return phoneFromChoose;
    }

    public void setPhoneFromChoose(String phoneFromChoose) {
        this.phoneFromChoose = phoneFromChoose;
    }

    public String getPhoneFromHeyTap() {
        return phoneFromHeyTap;
    }

    public void setPhoneFromHeyTap(String phoneFromHeyTap) {
        this.phoneFromHeyTap = phoneFromHeyTap;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.virtualCardRefId);
        dest.writeString(this.virtualCardNo);
        dest.writeString(this.idCardType);
        dest.writeString(this.cardStatus);
        dest.writeString(this.issuerId);
        dest.writeString(this.qrTokenId);
        dest.writeString(this.unEncryptedIdCardNo);
        dest.writeString(this.phoneFromChoose);
        dest.writeString(this.phoneFromHeyTap);
        // writeParcelable records the class name so the reader can find that class's Creator. A
        // null wrapped object is written as null and reads back as null.
        dest.writeParcelable(this.original, flags);
    }

    /**
     * Rebuilds an instance from data written by writeToParcel. Unlike the public constructor, it
     * restores every local field as well as the wrapped object.
     */
    protected ExtraBankCardVerifyReqVo(Parcel in) {
        this.virtualCardRefId = in.readString();
        this.virtualCardNo = in.readString();
        this.idCardType = in.readString();
        this.cardStatus = in.readString();
        this.issuerId = in.readString();
        this.qrTokenId = in.readString();
        this.unEncryptedIdCardNo = in.readString();
        this.phoneFromChoose = in.readString();
        this.phoneFromHeyTap = in.readString();
        // Passing FourEleVerifyEncReqVO's class loader lets readParcelable load the class named in
        // the parcel.
        this.original = in.readParcelable(FourEleVerifyEncReqVO.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class, so the
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<ExtraBankCardVerifyReqVo> CREATOR = new Parcelable.Creator<ExtraBankCardVerifyReqVo>() {
        @Override
        public ExtraBankCardVerifyReqVo createFromParcel(Parcel source) {
            return new ExtraBankCardVerifyReqVo(source);
        }

        @Override
        public ExtraBankCardVerifyReqVo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new ExtraBankCardVerifyReqVo[size];
        }
    };
}

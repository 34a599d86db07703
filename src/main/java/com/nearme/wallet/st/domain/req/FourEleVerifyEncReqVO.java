/*
 * Carries a four-element verification request that can pass between Android components as a Parcel
 * and be serialized by protostuff through the field tags. Card number, ID number, real name and
 * phone number are AES-encrypted on set and decrypted on get, using the key from
 * DeviceIdUtils.getShortDeviceHash(). The other fields are stored as given. Parceling copies the
 * stored strings directly, so the encrypted fields cross the parcel as ciphertext, and the getters
 * of the rebuilt object decrypt them again.
 */
package com.nearme.wallet.st.domain.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

public class FourEleVerifyEncReqVO implements Parcelable, FourEleReqVoInterface {

    /**
     * Tag numbers identify fields in the protostuff wire format, so changing or reusing one breaks
     * reading data written with the old numbering.
     */
    @Tag(1)
    private String cardNo;
    @Tag(2)
    private String idNo;
    @Tag(3)
    private String realName;
    @Tag(4)
    private String mobileNo;
    @Tag(5)
    private String bankCardType;
    @Tag(6)
    private String cvn2;
    @Tag(7)
    private String expired;
    @Tag(8)
    private String operationType;
    @Tag(9)
    private String stage;
    @Tag(10)
    private String profession;

    @Tag(11)
    private String virtualCardNo;

    public FourEleVerifyEncReqVO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so a new field must be appended at the same position in both methods.
     */
    protected FourEleVerifyEncReqVO(Parcel in) {
        cardNo = in.readString();
        idNo = in.readString();
        realName = in.readString();
        mobileNo = in.readString();
        bankCardType = in.readString();
        cvn2 = in.readString();
        expired = in.readString();
        operationType = in.readString();
        stage = in.readString();
        profession = in.readString();
        virtualCardNo = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeString(idNo);
        dest.writeString(realName);
        dest.writeString(mobileNo);
        dest.writeString(bankCardType);
        dest.writeString(cvn2);
        dest.writeString(expired);
        dest.writeString(operationType);
        dest.writeString(stage);
        dest.writeString(profession);
        dest.writeString(virtualCardNo);
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<FourEleVerifyEncReqVO> CREATOR = new Creator<FourEleVerifyEncReqVO>() {
        @Override
        public FourEleVerifyEncReqVO createFromParcel(Parcel in) {
            return new FourEleVerifyEncReqVO(in);
        }

        @Override
        public FourEleVerifyEncReqVO[] newArray(int size) {
            return new FourEleVerifyEncReqVO[size];
        }
    };

    public String getBankCardNo() {
        try {
            // If decryption throws, the stored value is returned as is; the other encrypted
            // getters use the same fallback.
            return AesUtils.decrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return cardNo;
        }
    }

    public void setBankCardNo(String bankCardNo) {
        try {
            // The stored value is ciphertext unless encryption throws, in which case the plain
            // input is kept; the other encrypting setters behave the same way.
            this.cardNo = AesUtils.encrypt(bankCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.cardNo = bankCardNo;
        }
    }

    public String getIdNo() {
        try {
            return AesUtils.decrypt(idNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return idNo;
        }
    }

    public void setIdNo(String idNo) {
        try {
            this.idNo = AesUtils.encrypt(idNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.idNo = idNo;
        }
    }

    public String getRealName() {
        try {
            return AesUtils.decrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return realName;
        }
    }

    public void setRealName(String realName) {
        try {
            this.realName = AesUtils.encrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.realName = realName;
        }
    }

    public String getPhoneNo() {
        try {
            return AesUtils.decrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return mobileNo;
        }
    }

    public void setPhoneNo(String mobileNo) {
        try {
            this.mobileNo = AesUtils.encrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.mobileNo = mobileNo;
        }
    }

    /**
     * Unlike the four fields above, this field and the ones after it are stored and returned
     * unchanged.
     */
    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getCvnTwo() {
        return cvn2;
    }

    public void setCvnTwo(String cvnTwo) {
        this.cvn2 = cvnTwo;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public static String combineOperationType(boolean isFaceAuth, boolean isPBOCSign, boolean isFakeProof, boolean result) {
        // Packs the four flags into a four-character string in argument order; for example, true,
        // false, true, true gives "1011".
        return (isFaceAuth ? "1" : "0")
                + (isPBOCSign ? "1" : "0")
                + (isFakeProof ? "1" : "0")
                + (result ? "1" : "0");
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }
}

/*
 * Declares the accessors for a four-element verification request that travels between Android
 * components as a Parcelable. Implementors choose how each value is stored; FourEleVerifyEncReqVO,
 * for example, encrypts four of them.
 */
package com.nearme.wallet.st.domain.req;

import android.os.Parcelable;

public interface FourEleReqVoInterface extends Parcelable {
    /**
     * 银行卡号
     */
    String getBankCardNo();

    void setBankCardNo(String bankCardNo);
    /**
     * 身份证号
     */
    String getIdNo();

    void setIdNo(String idNo);
    /**
     * 真实姓名
     */
    String getRealName();

    void setRealName(String realName);
    /**
     * 手机号
     */
    String getPhoneNo();

    void setPhoneNo(String mobileNo);
    /**
     * 银行卡类型
     */
    String getBankCardType();

    void setBankCardType(String bankCardType);
    /**
     * CVN2
     */
    String getCvnTwo();

    void setCvnTwo(String cvn2);
    /**
     * 卡有效期
     */
    String getExpired();

    void setExpired(String expired);
    /**
     * 操作类型（二进制位标识）
     */
    String getOperationType();

    /**
     * FourEleVerifyEncReqVO.combineOperationType builds this value as a string of four 0/1
     * characters.
     */
    void setOperationType(String operationType);
    /**
     * 步骤
     */
    String getStage();

    void setStage(String stage);
}

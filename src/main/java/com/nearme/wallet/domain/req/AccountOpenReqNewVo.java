/*
 * Serializable request value for opening an account, holding a phone number, a root account
 * number, a card type and card check values as six strings under protostuff tags 1 to 6. Each
 * accessor passes its field through unchanged.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class AccountOpenReqNewVo implements Serializable {

    /**
     * A fixed id, so Java serialization keeps accepting stored instances after compatible edits
     * such as adding a field.
     */
    private static final long serialVersionUID = 2473475522641218947L;

    @Tag(1)
    private String phoneNumber;// 11位手机号码
    @Tag(2)
    private String rootAccNo;// odd+pbky数据
    @Tag(3)
    private String yxNO;// 有效期
    @Tag(4)
    private String cardType;// 卡类型'信用卡'，'借记卡'
    /**
     * cvn2 and expired are described as credit card values, but the class does not check them
     * against cardType.
     */
    @Tag(5)
    private String cvn2;// 信用卡cvn2
    @Tag(6)
    private String expired;// 信用卡有效期

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRootAccNo() {
        return rootAccNo;
    }

    public void setRootAccNo(String rootAccNo) {
        this.rootAccNo = rootAccNo;
    }

    public String getYxNO() {
        return yxNO;
    }

    public void setYxNO(String yxNO) {
        this.yxNO = yxNO;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCvn2() {
        return cvn2;
    }

    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }
}

/*
 * Details of one linked bank card. It holds display data (logo, bank name, last digits and detail
 * background image), whether agreement payment is supported, the virtual card number and reference
 * id, and the daily and per-transaction limits. It is Serializable and protostuff-tagged. Every
 * field is a nullable reference type, and no setter validates or converts its input.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class BankCardLimitRspVo implements Serializable {

    /**
     * The fixed serialVersionUID of 1L must stay the same for previously serialized instances to
     * keep deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 银行logo
     */

    @Tag(1)
    private String logo;

    /**
     * 银行名称
     */

    @Tag(2)
    private String displayName;

    /**
     * 卡尾号
     */

    @Tag(3)
    private String cardLastDigits;

    /**
     * 是否支持协议支付
     */

    @Tag(4)
    private Boolean supportSanPay;

    /**
     * 虚拟卡
     */

    @Tag(5)
    private String virtualCardNum;

    /**
     * 日限额
     */

    @Tag(6)
    private Long dayLimit;

    /**
     * 单笔限额(转账没有)
     */

    @Tag(7)
    private Long onceLimit;


    /**
     * 虚拟卡信息
     */
    @Tag(8)
    private String virtualCardRefId;

    /**
     * 银行卡详情的背景图
     */
    @Tag(9)
    private String bankCardDetailImg;
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCardLastDigits() {
        return cardLastDigits;
    }

    public void setCardLastDigits(String cardLastDigits) {
        this.cardLastDigits = cardLastDigits;
    }

    /**
     * Boolean, not boolean, so this returns null when tag 4 is absent, and unboxing then throws.
     */
    public Boolean getSupportSanPay() {
        return supportSanPay;
    }

    public void setSupportSanPay(Boolean supportSanPay) {
        this.supportSanPay = supportSanPay;
    }

    public String getVirtualCardNum() {
        return virtualCardNum;
    }

    public void setVirtualCardNum(String virtualCardNum) {
        this.virtualCardNum = virtualCardNum;
    }

    /**
     * Both limits are Long and may be null. Any comparison of an amount against them must check
     * for null before unboxing.
     */
    public Long getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(Long dayLimit) {
        this.dayLimit = dayLimit;
    }

    /**
     * A card with no single-transaction limit returns null here rather than zero, so null and 0
     * mean different things to callers.
     */
    public Long getOnceLimit() {
        return onceLimit;
    }

    public void setOnceLimit(Long onceLimit) {
        this.onceLimit = onceLimit;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    /**
     * These one-line accessors behave like the others: the value is stored and returned unchanged.
     */
    public String getBankCardDetailImg() { return bankCardDetailImg;  }

    public void setBankCardDetailImg(String bankCardDetailImg) { this.bankCardDetailImg = bankCardDetailImg;  }

    /**
     * Includes virtualCardNum and cardLastDigits verbatim, so logging this object writes both
     * values out as they are.
     */
    @Override
    public String toString() {
        return "BankCardLimitRspVo{" +
                "logo='" + logo + '\'' +
                ", displayName='" + displayName + '\'' +
                ", cardLastDigits='" + cardLastDigits + '\'' +
                ", supportSanPay=" + supportSanPay +
                ", virtualCardNum='" + virtualCardNum + '\'' +
                ", dayLimit=" + dayLimit +
                ", onceLimit=" + onceLimit +
                ", virtualCardRefId='" + virtualCardRefId + '\'' +
                ", bankCardDetailImg='" + bankCardDetailImg + '\'' +
                '}';
    }
}

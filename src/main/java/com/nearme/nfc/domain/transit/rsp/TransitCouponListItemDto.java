/*
 * Describes one coupon held by the user: its type, name, value, spending threshold and discount
 * cap, activity, validity and lock times, status, descriptions and corner tag, plus a client-side
 * checked flag. The tagged fields are read from protostuff data. Times stay plain strings and are
 * not parsed here. Amounts use BigDecimal and numeric codes use Integer, so each of these can be
 * null when the sender omits it.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Exclude;
import io.protostuff.Tag;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransitCouponListItemDto implements Serializable {

    /**
     * Pins the Java serialization identity; changing it makes items serialized earlier unreadable.
     */
    private static final long serialVersionUID = 5593276633984500926L;

    /**
     * Not carried by protostuff, so a decoded item starts unchecked; because it is not transient,
     * Java serialization does keep it.
     */
    @Exclude
    private boolean isChecked;

    /*优惠卷banner*/
    @Tag(1)
    private String couponAttach;
    /*优惠券类型*/
    @Tag(2)
    private Integer couponType;
    /*优惠券名称*/
    @Tag(3)
    private String couponName;
    /*优惠券面额/折扣*/
    @Tag(4)
    private BigDecimal couponValue;
    /*满减要求金额*/
    @Tag(5)
    private BigDecimal minConsumeAmount;
    /*折扣最大优惠金额*/
    @Tag(6)
    private BigDecimal maxDiscountAmount;
    /*活动名称*/
    @Tag(7)
    private String actName;
    /*领取时间*/
    @Tag(8)
    private String gainTime;
    /*有效开始时间*/
    @Tag(9)
    private String validTime;
    /*有效结束时间*/
    @Tag(10)
    private String invalidTime;
    /*使用时间*/
    @Tag(11)
    private String usedTime;
    /*锁定时间*/
    @Tag(12)
    private String lockTime;
    /*优惠券状态*/
    @Tag(13)
    private Integer couponStatus;
    /*优惠券描述*/
    @Tag(14)
    private String couponDesc;
    /*优惠券适用范围*/
    @Tag(15)
    private String scopeDesc;
    //解锁时间
    @Tag(16)
    private String unLockTime;
    //剩余解锁时间（分钟）
    @Tag(17)
    private Integer leftUnlockMin;
    /*右上角标签*/
    @Tag(18)
    private String tag;

    public String getCouponAttach() {
        return couponAttach;
    }

    public void setCouponAttach(String couponAttach) {
        this.couponAttach = couponAttach;
    }

    /**
     * Returns an Integer that is null when the type was not sent; unboxing it straight into an int
     * would throw NullPointerException.
     */
    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    /**
     * Compare BigDecimal values with compareTo rather than equals, because equals also checks
     * scale: 5.0 and 5.00 are not equal but compareTo returns 0.
     */
    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public BigDecimal getMinConsumeAmount() {
        return minConsumeAmount;
    }

    public void setMinConsumeAmount(BigDecimal minConsumeAmount) {
        this.minConsumeAmount = minConsumeAmount;
    }

    public BigDecimal getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public void setMaxDiscountAmount(BigDecimal maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getGainTime() {
        return gainTime;
    }

    public void setGainTime(String gainTime) {
        this.gainTime = gainTime;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * Null when no status was sent, as with the other Integer fields.
     */
    public Integer getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getScopeDesc() {
        return scopeDesc;
    }

    public void setScopeDesc(String scopeDesc) {
        this.scopeDesc = scopeDesc;
    }

    public String getUnLockTime() {
        return unLockTime;
    }

    public void setUnLockTime(String unLockTime) {
        this.unLockTime = unLockTime;
    }

    public Integer getLeftUnlockMin() {
        return leftUnlockMin;
    }

    public void setLeftUnlockMin(Integer leftUnlockMin) {
        this.leftUnlockMin = leftUnlockMin;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only local selection state; protostuff does not send it.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        // Prints only the first five tagged fields, so status, times and descriptions never appear
        // in this string.
        return "TransitCouponListItemDto{" +
                "couponAttach='" + couponAttach + '\'' +
                ", couponType=" + couponType +
                ", couponName='" + couponName + '\'' +
                ", couponValue=" + couponValue +
                ", minConsumeAmount=" + minConsumeAmount +
                '}';
    }
}

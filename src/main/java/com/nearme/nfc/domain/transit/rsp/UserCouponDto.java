/*
 * Describes one user coupon as returned by the server: its identity, type and status, three
 * BigDecimal amounts, a set of time strings covering gain, validity, use and locking, and the list
 * of scopes it applies to, all under protostuff tags 1 to 20. The class only stores values: it
 * parses no times, checks no amounts and applies no rounding.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.math.BigDecimal;
import java.util.List;

/**
 * 用户优惠券实体
 * 
 * 
 */
public class UserCouponDto {
    // 优惠券标识
    @Tag(1)
    private String couponAttach;
    // 券类型
    @Tag(2)
    private Integer couponType;
    // 优惠券名称
    @Tag(3)
    private String couponName;
    // 优惠券价值
    @Tag(4)
    private BigDecimal couponValue;
    // 满足优惠的消费金额
    @Tag(5)
    private BigDecimal minConsumeAmount;
    // 最多提供优惠金额
    @Tag(6)
    private BigDecimal maxDiscountAmount;
    // 优惠券所属活动名称
    @Tag(7)
    private String actName;
    // 优惠券获得时间
    @Tag(8)
    private String gainTime;
    // 优惠券有效期开始时间
    @Tag(9)
    private String validTime;
    // 优惠券有效期结束时间
    @Tag(10)
    private String invalidTime;
    // 优惠券使用时间
    @Tag(11)
    private String usedTime;
    // 优惠券领取锁定时间
    @Tag(12)
    private String lockTime;
    // 优惠券状态
    @Tag(13)
    private Integer couponStatus;
    // 优惠券描述
    @Tag(14)
    private String couponDesc;
    // 券适用范围描述
    @Tag(15)
    private String scopeDesc;
    // 优惠券解锁时间
    @Tag(16)
    private String unLockTime;
    // 距离优惠券领取锁定剩余时间
    @Tag(17)
    private Integer leftUnlockMin;

    // 券类型标签
    @Tag(18)
    private String tag;

    // 优惠券所属活动id
    @Tag(19)
    private String aid;

    /**
     * The setter stores and the getter returns this same list object, with no copy; it stays null
     * until set.
     */
    @Tag(20)
    private List<String> scopeAppIdList;   //该券适用于的卡片的商圈列表

    public String getCouponAttach() {
        return couponAttach;
    }

    public void setCouponAttach(String couponAttach) {
        this.couponAttach = couponAttach;
    }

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
     * Amounts keep whatever scale they were given; BigDecimal equals also compares scale, so 5.0
     * and 5.00 differ, while compareTo treats them as equal.
     */
    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;

    }

    /**
     * Stored as given; nothing here checks that this threshold is non-negative or how it relates
     * to couponValue.
     */
    public BigDecimal getMinConsumeAmount() {
        return minConsumeAmount;
    }

    public void setMinConsumeAmount(BigDecimal minConsumeAmount) {
        this.minConsumeAmount = minConsumeAmount;

    }

    /**
     * Independent of couponValue; no cap is applied to either when they are set.
     */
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

    /**
     * All time fields are plain strings with no format enforced here, so ordering them needs
     * parsing first; comparing them as strings is only meaningful if every value shares one
     * fixed-width format.
     */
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
     * Boxed so it can be null; unboxing a null into an int throws NullPointerException.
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

    /**
     * Also boxed and possibly null; stored without any check against lockTime or unLockTime.
     */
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

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Returns the stored list, so edits made by a caller change this coupon.
     */
    public List<String> getScopeAppIdList() {
        return scopeAppIdList;
    }

    public void setScopeAppIdList(List<String> scopeAppIdList) {
        this.scopeAppIdList = scopeAppIdList;
    }
}

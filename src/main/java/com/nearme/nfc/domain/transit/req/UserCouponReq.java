/*
 * Asks for a transit card's coupons, filtered by coupon type strings and Integer statuses,
 * together with the card's aid and app code.
 */
package com.nearme.nfc.domain.transit.req;

import java.util.List;
import io.protostuff.Tag;

/**
 * Coupon query of a transit card: coupon types and statuses to list.
 */
public class UserCouponReq {
    @Tag(1)
    private String aid;
    /**
     * Either list may be null, since no constructor or setter replaces null with an empty list.
     */
    @Tag(2)
    private List<String> couponTypes;
    @Tag(3)
    private List<Integer> couponStatus;
    @Tag(4)
    private String appCode;

    public UserCouponReq() {
    }

    /**
     * Sets all four fields and keeps the lists by reference.
     */
    public UserCouponReq(String aid, List<String> couponTypes, List<Integer> couponStatus, String appCode) {
        this.aid = aid;
        this.couponTypes = couponTypes;
        this.couponStatus = couponStatus;
        this.appCode = appCode;
    }

    /**
     * Leaves aid and appCode null and filters only by types and statuses. setAid and setAppCode
     * can fill the other two fields later.
     */
    public UserCouponReq(List<String> couponTypes, List<Integer> couponStatus) {
        this.couponTypes = couponTypes;
        this.couponStatus = couponStatus;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public List<String> getCouponTypes() {
        return couponTypes;
    }

    public void setCouponTypes(List<String> couponTypes) {
        this.couponTypes = couponTypes;
    }

    public List<Integer> getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(List<Integer> couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}

/*
 * Asks for the user's transit coupons by device CPLC and app code, filtered by a list of coupon
 * status strings.
 */
package com.nearme.nfc.domain.transit.req;

import java.util.List;
import io.protostuff.Tag;

/**
 * Transit coupons of the user with the given statuses.
 */
public class TransitCouponListReq {
    @Tag(1)
    private String cplc;
    /**
     * Statuses are strings here, while UserCouponReq uses Integer statuses.
     */
    @Tag(2)
    private List<String> couponStatusList;
    @Tag(3)
    private String appCode;

    public TransitCouponListReq() {
    }

    public TransitCouponListReq(String cplc, List<String> couponStatusList, String appCode) {
        this.cplc = cplc;
        // The list is stored as passed, not copied, so a caller who changes it afterwards changes
        // what gets encoded. A null list stays null.
        this.couponStatusList = couponStatusList;
        this.appCode = appCode;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public List<String> getCouponStatusList() {
        return couponStatusList;
    }

    public void setCouponStatusList(List<String> couponStatusList) {
        this.couponStatusList = couponStatusList;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}

/*
 * Holds the user's coupon list under protostuff tag 1; the getter returns the stored list itself,
 * which is null until set.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 用户优惠券列表返回
 * 
 * 
 */
public class UserCouponsResp {

    // 用户优惠券列表
    @Tag(1)
    private List<UserCouponDto> couponDTOList;


    public List<UserCouponDto> getCouponDTOList() {
        return couponDTOList;
    }

    public void setCouponDTOList(List<UserCouponDto> couponDTOList) {
        this.couponDTOList = couponDTOList;
    }

}

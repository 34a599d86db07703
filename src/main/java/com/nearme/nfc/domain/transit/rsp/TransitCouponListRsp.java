/*
 * Holds the user's coupon list under protostuff tag 1; unlike SysGuideCardListRsp and
 * UpdateQrCodeInfoRsp, it does not implement Serializable.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.util.List;

public class TransitCouponListRsp {

    @Tag(1)
    private List<TransitCouponListItemDto> userCouponList;

    public List<TransitCouponListItemDto> getUserCouponList() {
        return userCouponList;
    }

    public void setUserCouponList(List<TransitCouponListItemDto> userCouponList) {
        this.userCouponList = userCouponList;
    }
}

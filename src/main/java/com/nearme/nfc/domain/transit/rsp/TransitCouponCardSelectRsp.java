/*
 * Pairs one coupon with the cards it can be used on; both parts are tagged for protostuff and the
 * whole object is Java-serializable.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class TransitCouponCardSelectRsp implements Serializable {

    /**
     * Fixed so Java deserialization keeps accepting serialized forms after compatible edits;
     * changing it makes older forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 5471349626746294721L;

    @Tag(1)
    private TransitCouponListItemDto couponListItemDto;

    @Tag(2)
    private List<TransitCouponCardSelectItemDto> couponCardSelectItemDtos;

    public TransitCouponListItemDto getCouponListItemDto() {
        return couponListItemDto;
    }

    public void setCouponListItemDto(TransitCouponListItemDto couponListItemDto) {
        this.couponListItemDto = couponListItemDto;
    }

    public List<TransitCouponCardSelectItemDto> getCouponCardSelectItemDtos() {
        return couponCardSelectItemDtos;
    }

    public void setCouponCardSelectItemDtos(List<TransitCouponCardSelectItemDto> couponCardSelectItemDtos) {
        this.couponCardSelectItemDtos = couponCardSelectItemDtos;
    }
}

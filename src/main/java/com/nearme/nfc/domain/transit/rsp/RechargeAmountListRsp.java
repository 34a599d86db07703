/*
 * Protostuff-serialized fee data for a card: three integer lists of amounts, a list of TagVo
 * labels, normal and promotion card fees, a promotion flag, a recommended-index int and an int
 * allowOnlyOpen value. The getters and setters store and return the exact values and list
 * references given, with no copying or checks. So a list a caller gets back is the one this object
 * holds, and a change to it shows here.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Issue fees and top-up amounts offered for a card. Amounts are in fen.
 */
public class RechargeAmountListRsp {
    @Tag(1)
    private List<Integer> normalTopupFee;
    @Tag(2)
    private List<Integer> promotionTopupFee;
    @Tag(3)
    private List<Integer> serviceCharge;
    /**
     * Like the other lists, this one stays null when the message does not carry it, so a reader
     * must handle null as well as an empty list.
     */
    @Tag(4)
    private List<TagVo> tagVoList;
    @Tag(5)
    private int allowOnlyOpen;
    /**
     * Nothing here keeps this index within the bounds of any list, so code that indexes a list
     * with it has to check the range itself.
     */
    @Tag(6)
    private int recommendFeeIdx;
    /**
     * The card fees are primitive ints, so an absent value reads as 0 and looks the same as a fee
     * of zero.
     */
    @Tag(7)
    private int normalCardFee;
    @Tag(8)
    private int promotionCardFee;
    @Tag(9)
    private boolean promotion;

    public List<Integer> getNormalTopupFee() {
        return normalTopupFee;
    }

    public void setNormalTopupFee(List<Integer> normalTopupFee) {
        this.normalTopupFee = normalTopupFee;
    }

    public List<Integer> getPromotionTopupFee() {
        return promotionTopupFee;
    }

    public void setPromotionTopupFee(List<Integer> promotionTopupFee) {
        this.promotionTopupFee = promotionTopupFee;
    }

    public List<Integer> getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(List<Integer> serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public List<TagVo> getTagVoList() {
        return tagVoList;
    }

    public void setTagVoList(List<TagVo> tagVoList) {
        this.tagVoList = tagVoList;
    }

    public int getAllowOnlyOpen() {
        return allowOnlyOpen;
    }

    public void setAllowOnlyOpen(int allowOnlyOpen) {
        this.allowOnlyOpen = allowOnlyOpen;
    }

    public int getRecommendFeeIdx() {
        return recommendFeeIdx;
    }

    public void setRecommendFeeIdx(int recommendFeeIdx) {
        this.recommendFeeIdx = recommendFeeIdx;
    }

    public int getNormalCardFee() {
        return normalCardFee;
    }

    public void setNormalCardFee(int normalCardFee) {
        this.normalCardFee = normalCardFee;
    }

    public int getPromotionCardFee() {
        return promotionCardFee;
    }

    public void setPromotionCardFee(int promotionCardFee) {
        this.promotionCardFee = promotionCardFee;
    }

    public boolean getPromotion() {
        return promotion;
    }

    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }
}

/*
 * Builds the order request for an issue, top-up or migration by copying a RechargeParam field by
 * field in its constructor. The class has no getters or setters, so the values reach the wire only
 * through protostuff encoding the private fields under their @Tag numbers.
 */
package com.nearme.nfc.domain.transit.req;

import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.wallet.request.RechargeProtocol;

import java.util.ArrayList;
import java.util.List;

import io.protostuff.Tag;

/**
 * Creates the order of an issue, top-up or migration: the card, the operation (transType), the pay
 * channel, the amounts (fen) and the coupons used.
 */
public class RechargeReq {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String cplc;
    @Tag(3)
    private int transType;
    @Tag(4)
    private String payChannel;
    @Tag(5)
    private int amount;
    @Tag(6)
    private int payAmount;
    @Tag(7)
    private String aid;
    @Tag(8)
    private String product;
    @Tag(9)
    private int normalCardFee;
    @Tag(10)
    private int promotionCardFee;
    @Tag(11)
    private int selectedNormalFee;
    @Tag(12)
    private int selectedPromotionFee;
    @Tag(13)
    private int serviceCharge;
    /**
     * Holds only each coupon's attach string, not the whole coupon object.
     */
    @Tag(14)
    private List<String> couponAttaches;
    @Tag(15)
    private String cardNo;
    @Tag(16)
    private String shiftOutOrderNo;

    public RechargeReq() {
    }

    public RechargeReq(RechargeProtocol.RechargeParam param) {
        appCode = param.getAppCode();
        cplc = param.getCplc();
        transType = param.getTransType();
        payChannel = param.getPayChannel();
        amount = param.getAmount();
        payAmount = param.getPayAmount();
        aid = param.getAid();
        product = param.getProduct();
        normalCardFee = param.getNormalCardFee();
        promotionCardFee = param.getPromotionCardFee();
        selectedNormalFee = param.getSelectedNormalFee();
        selectedPromotionFee = param.getSelectedPromotionFee();
        serviceCharge = param.getServiceCharge();
        cardNo = param.getCardNo();
        shiftOutOrderNo = param.getShiftOutOrderNo();
        // When the param has no coupon list, couponAttaches stays null rather than becoming an
        // empty list. With a list of, say, two coupons, it gets the two attach strings in the same
        // order, including any null attach a coupon carries.
        if (param.getCoupons() != null) {
            couponAttaches = new ArrayList<>();
            for (TransitCouponListItemDto coupon : param.getCoupons()) {
                couponAttaches.add(coupon.getCouponAttach());
            }
        }
    }
}

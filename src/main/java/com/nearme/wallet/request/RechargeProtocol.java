/*
 * Holds RechargeParam, a plain bean with one getter and setter per field. The starting screen
 * fills it through the full constructor or the setters and turns it into JSON with toJson, and the
 * deposit screen reads it back from that JSON. The outer class only groups the bean and cannot be
 * instantiated.
 */
package com.nearme.wallet.request;

import android.text.TextUtils;

import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.utils.JsonUtils;

import java.util.List;

/**
 * What a transit card recharge, issue or move needs from the screen that starts it to the deposit
 * (payment) screen, which gets it as JSON.
 */
public final class RechargeProtocol {

    /**
     * A private constructor, so RechargeProtocol is never instantiated; only its nested class is
     * used.
     */
    private RechargeProtocol() {
    }

    /**
     * Every field stays null or 0 until set. unAvailable is the only check in this class, and
     * nothing here compares amounts or fees with each other.
     */
    public static class RechargeParam {
        private String appCode;
        private String cplc;
        /** The command type: 1 issue, 3 recharge, 4..7 move out and in. */
        private int transType;
        /**
         * unAvailable checks this together with appCode.
         */
        private String payChannel;
        /** Amounts in fen. */
        private int amount;
        private int payAmount;
        private String aid;
        /** The card name shown as the product paid for. */
        private String product;
        private int normalCardFee;
        private int promotionCardFee;
        private int selectedNormalFee;
        private int selectedPromotionFee;
        private int serviceCharge;
        /**
         * The constructor and the setter store the list as given, not copied, and it may be null.
         */
        private List<TransitCouponListItemDto> coupons;
        /**
         * The full constructor does not set cardNo or shiftOutOrderNo, so both stay null unless
         * setCardNo and setShiftOutOrderNo are called.
         */
        private String cardNo;
        private String shiftOutOrderNo;

        /**
         * Leaves every field at its default, for callers that fill the param through the setters.
         */
        public RechargeParam() {
        }

        /**
         * Takes every field except cardNo and shiftOutOrderNo, in declaration order; many adjacent
         * int parameters share a type, so keep the argument order exactly as listed.
         */
        public RechargeParam(String appCode, String cplc, int transType, String payChannel, int amount, int payAmount,
                             String aid, String product, int normalCardFee, int promotionCardFee,
                             int selectedNormalFee, int selectedPromotionFee, int serviceCharge,
                             List<TransitCouponListItemDto> coupons) {
            this.appCode = appCode;
            this.cplc = cplc;
            this.transType = transType;
            this.payChannel = payChannel;
            this.amount = amount;
            this.payAmount = payAmount;
            this.aid = aid;
            this.product = product;
            this.normalCardFee = normalCardFee;
            this.promotionCardFee = promotionCardFee;
            this.selectedNormalFee = selectedNormalFee;
            this.selectedPromotionFee = selectedPromotionFee;
            this.serviceCharge = serviceCharge;
            this.coupons = coupons;
        }

        /**
         * Serializes this object through JsonUtils; the returned text is what the deposit screen
         * receives.
         */
        public String toJson() {
            return JsonUtils.toJson(this);
        }

        /** Not usable for a payment: no card (app code) or no pay channel. */
        public boolean unAvailable() {
            // TextUtils.isEmpty is true for null and for "", so an appCode of "" returns true
            // whatever payChannel holds; cplc, transType and the amounts play no part.
            return TextUtils.isEmpty(appCode) || TextUtils.isEmpty(payChannel);
        }

        public String getAppCode() {
            return appCode;
        }

        public void setAppCode(String appCode) {
            this.appCode = appCode;
        }

        public String getCplc() {
            return cplc;
        }

        public void setCplc(String cplc) {
            this.cplc = cplc;
        }

        public int getTransType() {
            return transType;
        }

        /**
         * No range check: any int is stored, including values outside the listed command types.
         */
        public void setTransType(int transType) {
            this.transType = transType;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public int getAmount() {
            return amount;
        }

        /**
         * Negative or zero amounts are stored as given; nothing here rejects them.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(int payAmount) {
            this.payAmount = payAmount;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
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

        public int getSelectedNormalFee() {
            return selectedNormalFee;
        }

        public void setSelectedNormalFee(int selectedNormalFee) {
            this.selectedNormalFee = selectedNormalFee;
        }

        public int getSelectedPromotionFee() {
            return selectedPromotionFee;
        }

        public void setSelectedPromotionFee(int selectedPromotionFee) {
            this.selectedPromotionFee = selectedPromotionFee;
        }

        public int getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(int serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public List<TransitCouponListItemDto> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<TransitCouponListItemDto> coupons) {
            this.coupons = coupons;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getShiftOutOrderNo() {
            return shiftOutOrderNo;
        }

        public void setShiftOutOrderNo(String shiftOutOrderNo) {
            this.shiftOutOrderNo = shiftOutOrderNo;
        }
    }
}

/*
 * Keeps one shared instance and stores a pending bus-card claim. saveCardInfo serializes an
 * ObtainCardInfo to JSON with fastjson and stores it through WalletSpHelper, or passes null when
 * given null. ObtainCardInfo holds the card detail, its appCode, and reminder bookkeeping: the
 * last show time and the show count.
 */
package com.nearme.wallet.bus;

import com.alibaba.fastjson.JSONObject;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.wallet.WalletSpHelper;

import java.io.Serializable;

/**
 * 交通卡预制
 */
public final class BusCardPrefab {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final BusCardPrefab instance = new BusCardPrefab();

    private BusCardPrefab() {}

    /**
     * desc 单例对象
     * @return BusCardPrefab
     */
    public static BusCardPrefab getInstance() {
        return instance;
    }

    /**
     * desc 缓存待请领交通卡信息
     * @param prevCardInfo ObtainCardInfo
     */
    public static void saveCardInfo(ObtainCardInfo prevCardInfo) {
        // A null argument is passed through as null instead of being serialized, so no JSON object
        // is written for it.
        WalletSpHelper.setBusObtainCard(prevCardInfo != null ? JSONObject.toJSONString(prevCardInfo) : null);
    }

    /**
     * desc 预制请领交通卡信息
     */
    public static class ObtainCardInfo implements Serializable {
        /**
         * 卡详情
         */
        public CardDetailRsp cardDetail;

        /**
         * 待请领交通卡appCode
         */
        public String appCode;
        /**
         * 最后一次弹窗提醒的时间
         */
        public long lastShowTime = 0L;
        /**
         * 弹窗提醒的次数
         */
        public int showCount = 0;

        /**
         * A public no-arg constructor, as bean-style JSON mapping needs; lastShowTime and
         * showCount start at 0.
         */
        public ObtainCardInfo() {
        }

        /**
         * 待请领交通卡详情
         * @return CardDetailRsp
         */
        public CardDetailRsp getCardDetail() {
            return cardDetail;
        }

        public void setCardDetail(CardDetailRsp cardDetail) {
            this.cardDetail = cardDetail;
        }

        /**
         * 待请领交通卡appCode
         * @return String
         */
        public String getAppCode() {
            return appCode;
        }

        public void setAppCode(String appCode) {
            this.appCode = appCode;
        }

        /**
         * 最后一次弹窗提醒的时间
         * @return long
         */
        public long getLastShowTime() {
            return lastShowTime;
        }

        public void setLastShowTime(long lastShowTime) {
            this.lastShowTime = lastShowTime;
        }

        /**
         * 弹窗提醒的次数
         * @return int
         */
        public int getShowCount() {
            return showCount;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }
    }
}

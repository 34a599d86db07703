/*
 * Holds the detail of one physical card as a protostuff message: a name, an image, a recharge
 * status, a usage-description link and a list of banners. Each @Tag number is that field's number
 * in the serialized form, so tags must stay unique and unchanged for data already written.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Detail of a physical card.
 */
public class CardDetailRspVo {
    @Tag(1)
    private String cardName;
    @Tag(2)
    private String cardImg;
    @Tag(3)
    private String rechargeStatus;
    @Tag(4)
    private String useDescUrl;
    /**
     * The getter returns this stored list itself, not a copy, so changes made through it alter
     * this object.
     */
    @Tag(5)
    private List<BannerVo> bannerVoList;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getRechargeStatus() {
        return rechargeStatus;
    }

    public void setRechargeStatus(String rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public String getUseDescUrl() {
        return useDescUrl;
    }

    public void setUseDescUrl(String useDescUrl) {
        this.useDescUrl = useDescUrl;
    }

    public List<BannerVo> getBannerVoList() {
        return bannerVoList;
    }

    public void setBannerVoList(List<BannerVo> bannerVoList) {
        this.bannerVoList = bannerVoList;
    }
}

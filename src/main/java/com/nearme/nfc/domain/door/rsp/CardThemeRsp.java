/*
 * Describes one card theme: its id, name, card application code, logo, full image, thumbnail and
 * background color, each under a protostuff tag from 1 to 7. The class only stores and returns
 * these values and checks none of them.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * 卡主题信息
 */
public class CardThemeRsp {
    /**
     * 卡主题Id
     */
    @Tag(1)
    private Long themeId;

    /**
     * 卡主题名称
     */
    @Tag(2)
    private String name;

    /**
     * 卡片应用码
     */
    @Tag(3)
    private String appCode;

    /**
     * 卡商标
     */
    @Tag(4)
    private String cardLogo;

    /**
     * 卡主题图片
     */
    @Tag(5)
    private String cardImg;

    /**
     * 卡主题缩略图
     */
    @Tag(6)
    private String cardThumb;

    /**
     * 卡背景色
     */
    @Tag(7)
    private String imgBackColor;

    /**
     * themeId is a boxed Long and stays null when tag 1 is absent, so compare or unbox it only
     * after a null check.
     */
    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCardLogo() {
        return cardLogo;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getCardThumb() {
        return cardThumb;
    }

    public void setCardThumb(String cardThumb) {
        this.cardThumb = cardThumb;
    }

    /**
     * The background color is kept as an unparsed String.
     */
    public String getImgBackColor() {
        return imgBackColor;
    }

    public void setImgBackColor(String imgBackColor) {
        this.imgBackColor = imgBackColor;
    }
}

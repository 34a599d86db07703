/*
 * Sets the theme of a card from the app code, the theme's id and the main card number. These are
 * filled at once by the three-argument constructor or one by one through the setters.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Sets the theme of a card.
 */
public class TransitSettingCardThemeReqVO {
    @Tag(1)
    private String appCode;
    /**
     * cardThemeId is a boxed Long and can be null, which a primitive long could not be. Callers
     * must handle null before unboxing the value from getCardThemeId.
     */
    @Tag(2)
    private Long cardThemeId;
    @Tag(3)
    private String mainCardNo;

    public TransitSettingCardThemeReqVO() {
    }

    public TransitSettingCardThemeReqVO(String appCode, Long cardThemeId, String mainCardNo) {
        this.appCode = appCode;
        this.cardThemeId = cardThemeId;
        this.mainCardNo = mainCardNo;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public Long getCardThemeId() {
        return cardThemeId;
    }

    public void setCardThemeId(Long cardThemeId) {
        this.cardThemeId = cardThemeId;
    }

    public String getMainCardNo() {
        return mainCardNo;
    }

    public void setMainCardNo(String mainCardNo) {
        this.mainCardNo = mainCardNo;
    }
}

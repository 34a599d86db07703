/*
 * One card theme as a serializable message: a boxed id, an image link and an int selection flag.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * A card theme; selected is 1 for the one in use.
 */
public class CardThemeVO implements Serializable {
    @Tag(1)
    private Long cardThemeId;
    @Tag(2)
    private String cardImg;
    /**
     * Primitive int, so an unset value reads 0, never null, unlike the boxed cardThemeId.
     */
    @Tag(3)
    private int selected;

    public Long getCardThemeId() {
        return cardThemeId;
    }

    public void setCardThemeId(Long cardThemeId) {
        this.cardThemeId = cardThemeId;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}

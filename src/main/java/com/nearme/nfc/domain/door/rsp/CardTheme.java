/*
 * Holds one theme as a protostuff message: a long id, an image string and an int selection flag.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * A door-card theme; selected is 1 for the one in use.
 */
public class CardTheme {
    @Tag(1)
    private long cardThemeId;
    @Tag(2)
    private String cardImg;
    /**
     * Selected is an int, not a boolean, so an unset value reads as 0, which is not the 1 that
     * marks the theme in use.
     */
    @Tag(3)
    private int selected;

    public long getCardThemeId() {
        return cardThemeId;
    }

    public void setCardThemeId(long cardThemeId) {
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

/*
 * Pairs the card theme currently in use with the theme store, given as a list of CardThemeGroup
 * entries, under protostuff tags 1 and 2.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 当前使用卡主题、卡主题商城
 */
public class CardThemeCoverRsp {

    /**
     * 当前使用卡主题
     */
    @Tag(1)
    private CardTheme currentTheme;

    /**
     * 卡主题商城
     */
    @Tag(2)
    private List<CardThemeGroup> cardGroups;

    public CardTheme getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(CardTheme currentTheme) {
        this.currentTheme = currentTheme;
    }

    /**
     * Returns the list as stored, null when tag 2 is absent.
     */
    public List<CardThemeGroup> getCardGroups() {
        return cardGroups;
    }

    public void setCardGroups(List<CardThemeGroup> cardGroups) {
        this.cardGroups = cardGroups;
    }
}

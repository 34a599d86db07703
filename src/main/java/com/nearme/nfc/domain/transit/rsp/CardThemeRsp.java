/*
 * Theme reply payload: the theme currently applied, plus the available themes arranged as a list
 * of CardThemeGroupVO, each holding its own CardThemeVO list.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class CardThemeRsp implements Serializable {

    /**
     * Fixes the Java serialization identity; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2249097355274740580L;
    /**
     * 当前卡主题
     */
    @Tag(1)
    private CardThemeVO currentTheme;
    /**
     * 卡主题库
     */
    @Tag(2)
    private List<CardThemeGroupVO> cardGroups;

    public CardThemeVO getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(CardThemeVO currentTheme) {
        this.currentTheme = currentTheme;
    }

    public List<CardThemeGroupVO> getCardGroups() {
        return cardGroups;
    }

    public void setCardGroups(List<CardThemeGroupVO> cardGroups) {
        this.cardGroups = cardGroups;
    }

    @Override
    public String toString() {
        return "CardThemeRsp{" +
                "currentTheme=" + currentTheme +
                ", cardGroups=" + cardGroups +
                '}';
    }

}

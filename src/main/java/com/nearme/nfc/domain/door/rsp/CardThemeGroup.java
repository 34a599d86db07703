/*
 * Describes one store group of card themes: a group name, its list of CardTheme entries and a
 * group type, under protostuff tags 1 to 3.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 卡主题分组
 */
public class CardThemeGroup {
    @Tag(1)
    private String groupName;

    @Tag(2)
    private List<CardTheme> cardThemes;

    @Tag(3)
    private Byte groupType;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<CardTheme> getCardThemes() {
        return cardThemes;
    }

    public void setCardThemes(List<CardTheme> cardThemes) {
        this.cardThemes = cardThemes;
    }

    /**
     * groupType is a boxed Byte, null when tag 3 is absent, so unboxing it to byte would throw.
     */
    public Byte getGroupType() {
        return groupType;
    }

    public void setGroupType(Byte groupType) {
        this.groupType = groupType;
    }
}

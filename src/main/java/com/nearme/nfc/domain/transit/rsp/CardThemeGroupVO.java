/*
 * Groups card themes under one name: groupName, the list of CardThemeVO and a groupType byte are
 * decoded by protostuff tags 1 to 3. CardThemeRsp holds a list of these groups.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class CardThemeGroupVO implements Serializable {
    /**
     * group名字.
     */
    @Tag(1)
    private String groupName;
    /**
     * 卡列表
     */
    @Tag(2)
    private List<CardThemeVO> cardThemes;

    /**
     * A boxed Byte, so it is null when the tag is absent, and unboxing it to byte would then throw
     * NullPointerException.
     */
    @Tag(3)
    private Byte groupType;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<CardThemeVO> getCardThemes() {
        return cardThemes;
    }

    public void setCardThemes(List<CardThemeVO> cardThemes) {
        this.cardThemes = cardThemes;
    }

    public Byte getGroupType() {
        return groupType;
    }

    public void setGroupType(Byte groupType) {
        this.groupType = groupType;
    }

    /**
     * Nested themes print through each CardThemeVO's own toString, so a long list makes this
     * output long.
     */
    @Override
    public String toString() {
        return "CardThemeGroupVO{" +
                "groupName='" + groupName + '\'' +
                ", cardThemes=" + cardThemes +
                ", groupType=" + groupType +
                '}';
    }
}

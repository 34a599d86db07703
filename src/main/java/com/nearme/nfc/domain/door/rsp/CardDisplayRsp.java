/*
 * Groups card display entries under one display type name: tag 1 holds the name and tag 2 a list
 * of CardDisplayEntity items, both settable and left null when absent from the payload.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 卡片呈现类型
 */
public class CardDisplayRsp {

    @Tag(1)
    private String displayTypeName;

    @Tag(2)
    private List<CardDisplayEntity> keyTypeDisplays;

    public String getDisplayTypeName() {
        return displayTypeName;
    }

    public void setDisplayTypeName(String displayTypeName) {
        this.displayTypeName = displayTypeName;
    }

    public List<CardDisplayEntity> getKeyTypeDisplays() {
        return keyTypeDisplays;
    }

    public void setKeyTypeDisplays(List<CardDisplayEntity> keyTypeDisplays) {
        this.keyTypeDisplays = keyTypeDisplays;
    }
}

/*
 * Carries a single boolean result under protostuff tag 1, which reads as false when the tag is
 * absent.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class CardThemeSettingRsp implements Serializable {
    @Tag(1)
    private boolean Boolean;

    public boolean isBoolean() {
        return Boolean;
    }

    public void setBoolean(boolean aBoolean) {
        Boolean = aBoolean;
    }
}

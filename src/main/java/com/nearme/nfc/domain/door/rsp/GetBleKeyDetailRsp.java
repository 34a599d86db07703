/*
 * Describes a Bluetooth car key's detail as a protostuff message: seven strings for aid, package,
 * card image URL, name, default and supported unlock types and a tips URL, plus a nested
 * UserBleConfigDto under tag 8. Every field is optional, and the class stores them without checks.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * Detail of a Bluetooth car key.
 */
public class GetBleKeyDetailRsp {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String pkg;
    @Tag(3)
    private String cardUrl;
    @Tag(4)
    private String cardName;
    /**
     * Both unlock-type fields are plain strings; nothing here checks that the default one is among
     * the supported ones.
     */
    @Tag(5)
    private String defaultSupportUnlockType;
    @Tag(6)
    private String supportUnlockType;
    @Tag(7)
    private String userTipsUrl;
    /**
     * The nested config is a separate message type and stays null when the response lacks it, so
     * readers need a null check before using it.
     */
    @Tag(8)
    private UserBleConfigDto userBleConfigDto;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getDefaultSupportUnlockType() {
        return defaultSupportUnlockType;
    }

    public void setDefaultSupportUnlockType(String defaultSupportUnlockType) {
        this.defaultSupportUnlockType = defaultSupportUnlockType;
    }

    public String getSupportUnlockType() {
        return supportUnlockType;
    }

    public void setSupportUnlockType(String supportUnlockType) {
        this.supportUnlockType = supportUnlockType;
    }

    public String getUserTipsUrl() {
        return userTipsUrl;
    }

    public void setUserTipsUrl(String userTipsUrl) {
        this.userTipsUrl = userTipsUrl;
    }

    public UserBleConfigDto getUserBleConfigDto() {
        return userBleConfigDto;
    }

    public void setUserBleConfigDto(UserBleConfigDto userBleConfigDto) {
        this.userBleConfigDto = userBleConfigDto;
    }
}

/*
 * Carries the detail of one door card as a plain protostuff bean. The getters and setters only
 * read and write its seven tagged fields.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * Detail of a door card.
 */
public class GetCardDetailRsp {
    /**
     * Tags 1 to 7 fix each field's place in the serialized form, so keep them stable when fields
     * are added or reordered in the source.
     */
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cardName;
    @Tag(3)
    private String cardUrl;
    @Tag(4)
    private String message;
    @Tag(5)
    private String status;
    @Tag(6)
    private String userTipsUrl;
    /**
     * A primitive boolean, so it reads false both when sharing is unsupported and when the field
     * was never set or decoded.
     */
    @Tag(7)
    private boolean supportShare;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserTipsUrl() {
        return userTipsUrl;
    }

    public void setUserTipsUrl(String userTipsUrl) {
        this.userTipsUrl = userTipsUrl;
    }

    public boolean isSupportShare() {
        return supportShare;
    }

    public void setSupportShare(boolean supportShare) {
        this.supportShare = supportShare;
    }
}

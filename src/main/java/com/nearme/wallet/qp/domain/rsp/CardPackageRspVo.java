/*
 * One card category of the card package response: display texts, icon URL, card type, business id
 * and the PayCardInfo cards it holds. Fields map to protostuff by @Tag number, and the class is
 * also Java Serializable. copy returns a separate instance with a new card list in which each card
 * is copied through PayCardInfo.copy, so edits to the copy's cards do not reach the original.
 */
package com.nearme.wallet.qp.domain.rsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.protostuff.Tag;

public class CardPackageRspVo implements Serializable {

    /**
     * Fixes the Java serialization identity; changing it makes previously serialized instances
     * fail to read back.
     */
    private static final long serialVersionUID = -5129016553326389474L;

    @Tag(1)
    private String name;
    @Tag(2)
    private String subName;
    @Tag(3)
    private String subNameColor;
    @Tag(4)
    private String iconUrl;
    @Tag(5)
    private String cardType;
    @Tag(6)
    private String bizId;
    @Tag(7)
    private List<PayCardInfo> payCardInfos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubNameColor() {
        return subNameColor;
    }

    public void setSubNameColor(String subNameColor) {
        this.subNameColor = subNameColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public List<PayCardInfo> getPayCardInfos() {
        return payCardInfos;
    }

    public void setPayCardInfos(List<PayCardInfo> payCardInfos) {
        this.payCardInfos = payCardInfos;
    }

    /** A new instance with the same values and a copy of each pay card. */
    public CardPackageRspVo copy() {
        // Strings are immutable, so sharing them is enough; only the list and its cards need new
        // objects.
        CardPackageRspVo c = new CardPackageRspVo();
        c.name = name;
        c.subName = subName;
        c.subNameColor = subNameColor;
        c.iconUrl = iconUrl;
        c.cardType = cardType;
        c.bizId = bizId;
        // A null card list stays null, and null cards stay null at the same index.
        if (payCardInfos != null) {
            c.payCardInfos = new ArrayList<>();
            for (PayCardInfo info : payCardInfos) {
                c.payCardInfos.add(info == null ? null : info.copy());
            }
        }
        return c;
    }
}

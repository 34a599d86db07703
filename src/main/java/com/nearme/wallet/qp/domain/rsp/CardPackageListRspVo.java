/*
 * Server response listing card categories, each a CardPackageRspVo holding its pay cards, read and
 * written by protostuff through the @Tag numbers and also Java Serializable. deepCopy rebuilds the
 * list through each category's copy, which in turn copies each card. hasVisibleCard scans the
 * categories for a non-empty card list.
 */
package com.nearme.wallet.qp.domain.rsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.protostuff.Tag;

public class CardPackageListRspVo implements Serializable {

    private static final long serialVersionUID = 8834706357796018812L;

    /**
     * The tag number, not the field name, identifies this field in protostuff data, so changing it
     * stops older data from mapping here.
     */
    @Tag(1)
    private List<CardPackageRspVo> cardPackageRspVoList;

    public List<CardPackageRspVo> getCardPackageRspVoList() {
        return cardPackageRspVoList;
    }

    public void setCardPackageRspVoList(List<CardPackageRspVo> cardPackageRspVoList) {
        this.cardPackageRspVoList = cardPackageRspVoList;
    }

    /** A new list object holding copies of each category and its pay cards. */
    public CardPackageListRspVo deepCopy() {
        CardPackageListRspVo c = new CardPackageListRspVo();
        // A null list stays null in the copy and null entries stay null in place, so the copy
        // keeps the original's shape.
        if (cardPackageRspVoList != null) {
            c.cardPackageRspVoList = new ArrayList<>();
            for (CardPackageRspVo vo : cardPackageRspVoList) {
                c.cardPackageRspVoList.add(vo == null ? null : vo.copy());
            }
        }
        return c;
    }

    /** True when some category holds at least one pay card. */
    public boolean hasVisibleCard() {
        if (cardPackageRspVoList == null) {
            return false;
        }
        for (CardPackageRspVo vo : cardPackageRspVoList) {
            // Null categories and null or empty card lists are skipped; a null or empty outer list
            // gives false.
            if (vo != null && vo.getPayCardInfos() != null && !vo.getPayCardInfos().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}

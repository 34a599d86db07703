/*
 * Wraps the list of delete reasons the user may pick from, where each CardDeleteData pairs an int
 * reason id with its text. The list stays null until set.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Reasons a user may pick when deleting a card.
 */
public class CardDeleteReson {
    @Tag(1)
    private List<CardDeleteData> cardDeleteReasonDTOList;

    public List<CardDeleteData> getCardDeleteReasonDTOList() {
        return cardDeleteReasonDTOList;
    }

    public void setCardDeleteReasonDTOList(List<CardDeleteData> cardDeleteReasonDTOList) {
        this.cardDeleteReasonDTOList = cardDeleteReasonDTOList;
    }
}

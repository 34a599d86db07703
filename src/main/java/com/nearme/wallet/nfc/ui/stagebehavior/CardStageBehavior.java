/*
 * Stage behavior whose getSupportedCardTypes returns a new list holding only "11" on each call.
 * Eligibility and navigation come from AbsStageBehavior, using the constructor's list.
 */
package com.nearme.wallet.nfc.ui.stagebehavior;

import java.util.ArrayList;
import java.util.List;

public final class CardStageBehavior extends AbsStageBehavior {

    public CardStageBehavior(List<String> cardTypes) {
        super(cardTypes);
    }

    @Override
    public final List<String> getSupportedCardTypes() {
        List<String> cardTypeList = new ArrayList<>();
        cardTypeList.add("11");
        return cardTypeList;
    }

}

/*
 * Stage behavior whose getSupportedCardTypes returns a new list holding only "14" on each call.
 * Eligibility and navigation come from AbsStageBehavior, using the constructor's list.
 */
package com.nearme.wallet.nfc.ui.stagebehavior;

import java.util.ArrayList;
import java.util.List;

public final class TransitStageBehavior extends AbsStageBehavior {

    public TransitStageBehavior(List<String> cardTypes) {
        super(cardTypes);
    }

    @Override
    public final List<String> getSupportedCardTypes() {
        List<String> cardTypeList = new ArrayList<>();
        cardTypeList.add("14");
        return cardTypeList;
    }
}

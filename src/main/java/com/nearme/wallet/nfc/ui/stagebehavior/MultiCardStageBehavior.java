/*
 * Stage behavior whose getSupportedCardTypes returns a new list of "11", "10", "14" and "12" in
 * that order on each call. Eligibility and navigation come from AbsStageBehavior, using the
 * constructor's list.
 */
package com.nearme.wallet.nfc.ui.stagebehavior;

import java.util.ArrayList;
import java.util.List;

public final class MultiCardStageBehavior extends AbsStageBehavior {

    public MultiCardStageBehavior(List<String> cardTypes) {
        super(cardTypes);
    }

    @Override
    public final List<String> getSupportedCardTypes() {
        List<String> cardTypeList = new ArrayList<>();
        cardTypeList.add("11");
        cardTypeList.add("10");
        cardTypeList.add("14");
        cardTypeList.add("12");
        return cardTypeList;
    }

}

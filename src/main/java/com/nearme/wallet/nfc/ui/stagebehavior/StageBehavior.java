/*
 * Contract for a stage behavior: report its supported card types, check eligibility, and navigate
 * or try to handle for an activity.
 */
package com.nearme.wallet.nfc.ui.stagebehavior;

import com.nearme.wallet.BaseActivityEx;

import java.util.List;

public interface StageBehavior {
    List<String> getSupportedCardTypes();

    void navigate(BaseActivityEx context);

    boolean isEligible();

    boolean tryHandle(BaseActivityEx context);

}

/*
 * Eid behavior that only navigates: start and check both open the card-opening route, start
 * through the variant taking a null bundle, and selecting a card opens the my-eid route without
 * using the card passed in.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import android.os.Bundle;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.utils.Navigator;

/**
 * <p>
 * 功效：Eid 点击行为
 * </p>
 */
public final class EidStageBehavior extends BaseStageBehavior{


    @Override
    public final void startStage(BaseActivityEx activity) {
        Navigator.navigate(activity, "/eid/opencard", (Bundle) null, 205);
    }

    @Override
    public final void onCardSelected(BaseActivityEx activity, NfcCard nfcCard) {
        Navigator.navigate(activity, "/eid/myeid");
    }

    @Override
    public final void checkCard(BaseActivityEx activity) {
        Navigator.navigate(activity, "/eid/opencard");
    }
}

/*
 * No-op behavior the factory returns for card types without a dedicated class; every method does
 * nothing, so callers can run any stage step without checking the type first.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcCard;

/**
 * <p>
 * 功效：主要解决异常卡类型或者点解已经处理的点击行为
 * </p>
 */
public final class EmptyStageBehavior extends BaseStageBehavior{

    @Override
    public final void startStage(BaseActivityEx activity) {
        //do noting
    }

    @Override
    public final void onCardSelected(BaseActivityEx activity, NfcCard nfcCard) {
        //do noting
    }

    @Override
    public final void checkCard(BaseActivityEx activity) {
        //nothing to do
    }
}

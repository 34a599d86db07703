/*
 * Receives the cplc fetched by NfcSettingHelper and builds a new AppletDeleter from it and the
 * manager's activity. It stores that AppletDeleter in manager.cardApi, replacing any earlier one,
 * for createWhiteCard to use.
 */
package com.nearme.wallet.entrance.card;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.entrance.nfc.AppletDeleter;

final class SessionInitCallback implements NfcSettingHelper.Callback2 {
    final EntranceCardManager manager;

    SessionInitCallback(final EntranceCardManager cardManager) {
        this.manager = cardManager;
    }

    @Override
    public final void onResult(final Object o) {
        // The manager's activity must be a BaseActivityEx, or the cast throws ClassCastException.
        manager.cardApi = new AppletDeleter((BaseActivityEx) manager.activity, (String)o);
    }
}

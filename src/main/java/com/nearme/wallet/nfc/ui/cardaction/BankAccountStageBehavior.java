/*
 * Bank stage variant that opens the bank account route when a card is selected, keeping the
 * inherited start and check steps.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.utils.Navigator;

/**
 * 银行账号
 */
public final class BankAccountStageBehavior extends BankStageBehavior {
    @Override
    public final void onCardSelected(BaseActivityEx activity, NfcCard nfcCard) {
        Navigator.navigate(activity, "/bank/account");
    }


}

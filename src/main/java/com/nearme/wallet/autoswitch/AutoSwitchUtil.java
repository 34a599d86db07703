/*
 * Applies an auto-switch list by saving it with a new account hash and fresh times, then starting
 * a CardSwitchTask for the first eligible card in the sorted order; a successful switch is
 * recorded through NfcDbHelper.switchTo.
 */
package com.nearme.wallet.autoswitch;

import android.text.TextUtils;

import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;

public final class AutoSwitchUtil {

    public static void switchCards(AutoCards autoCards) {
        if (autoCards == null) {
            // can not find nfc card
            return;
        }
        // When the stored account hash differs from the current one, cards of type "6" or "9" are
        // skipped. The loop breaks after the first card it starts a task for, so at most one
        // switch runs.
        boolean changedUser = !TextUtils.equals(AccountUtils.getSsoIdHash(), autoCards.getUhash());
        for (int i = 0; i < autoCards.getSize(); i++) {
            NfcCard nfcCard = autoCards.getCard(i);
            String cardType = nfcCard.getCardType();
            if (changedUser && ("6".equals(cardType)
                    || "9".equals(cardType))) {
                continue;
            }
            new CardSwitchTask(nfcCard, new CardSwitchTask.SwitchCallback() {

                @Override
                public void onSwitchSuccess(NfcCard card) {
                    if (card != null) {
                        NfcDbHelper.switchTo(card.getAid());
                    }
                }

                @Override
                public void onSwitchFailure(NfcCard card) {
                }

                @Override
                public void onSwitchStart(NfcCard card) {
                }
            }).startSwitch();

            break;
        }

    }

    public static void applyAutoCards(AutoCards cards) {
        cards = AutoSwitchHelper.saveAutoCards(cards, true, true);
        AutoSwitchUtil.switchCards(cards);
    }
}

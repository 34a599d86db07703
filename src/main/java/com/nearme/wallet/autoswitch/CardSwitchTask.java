/*
 * Switches the NFC default card to one given card and reports start, success or failure to an
 * optional SwitchCallback. startSwitch first reports start. It fails at once on a missing card or
 * aid, and succeeds at once if the card's aid already equals the stored default aid. Otherwise it
 * hands the aid, app code and card model to the operation that NfcOperateFactory creates for the
 * card type. That operation reports back through onComplete or onFailure on this same object.
 */
package com.nearme.wallet.autoswitch;

import android.text.TextUtils;

import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.NfcOperateFactory;

public final class CardSwitchTask implements OperateCallback {

    protected NfcCard card;
    private SwitchCallback callback;

    public CardSwitchTask(NfcCard card, SwitchCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    /**
     * The operation's failure is reported to the callback as a switch failure, and its completion
     * below as a switch success.
     */
    @Override
    public final void onFailure(String message) {
        if (callback != null) {
            callback.onSwitchFailure(card);
        }
    }

    @Override
    public final void onComplete(String operateCode,
                                 String data) {
        if (callback != null) {
            callback.onSwitchSuccess(card);
        }
    }

    public final NfcCard getCard() {
        return card;
    }

    public final void startSwitch() {
        if (callback != null) {
            callback.onSwitchStart(card);
        }
        // Read before the null check, but only compared once the card and its aid are known to be
        // present.
        String defaultId = NfcSpHelper.getDefaultAid();
        if (card == null || TextUtils.isEmpty(card.getAid())) {
            if (callback != null) {
                callback.onSwitchFailure(card);
            }
            return;
        }

        // The card is already the default, so no operation runs and success is reported straight
        // away.
        if (TextUtils.equals(card.getAid(), defaultId)) {
            if (callback != null) {
                callback.onSwitchSuccess(card);
            }
            return;
        }

        final NfcCard requestCard = card;
        String cardType = requestCard.getCardType();
        BaseActiveTask device = NfcOperateFactory
                .createOperate(cardType);
        // The flag means an operation was dispatched, not that the switch succeeded; the real
        // outcome arrives later through onComplete or onFailure.
        boolean isSuccess = false;
        final String payAid = requestCard.getAid();
        final String command = requestCard.getAppCode();
        final int NFCCardType = requestCard.getNfcCardModelInt();
        // Only these three types are dispatched. For example, type "5" with a non-null operation
        // calls execute, while type "7" or a null operation falls through to an immediate failure.
        if ("5".equals(cardType) ||
                "6".equals(cardType) ||
                "9".equals(cardType)) {
            if (payAid != null && device != null) {
                // Passes this task as the operation's callback, so the result comes back through
                // onFailure or onComplete above.
                device.execute(payAid, command,this, true, NFCCardType);
                isSuccess = true;
            }
        }
        if (!isSuccess) {
            if (callback != null) {
                callback.onSwitchFailure(card);
            }
        }
    }

    public interface SwitchCallback {
        void onSwitchStart(NfcCard card);

        void onSwitchSuccess(NfcCard card);

        void onSwitchFailure(NfcCard card);
    }

}

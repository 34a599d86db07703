/*
 * Shared bank-card behavior: starting the stage routes to the pay guide page, selecting a card
 * does nothing unless a subclass overrides it, and the card check either forces a dialog for a
 * card in NO_PIN status or opens the pay guide. Start and check are final, so bank variants can
 * change only what selection does.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import com.nearme.router.Router;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.helper.BankExceptionCardHelper;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.NfcCard;

import java.util.List;

/**
 * 银行卡交易，银行卡点击跳转的公用类
 */
public class BankStageBehavior extends BaseStageBehavior{

    @Override
    public final void startStage(BaseActivityEx activity) {
        Router.navigate(activity, "/bank/guidepage?guideType=guidePay&bizId=1000", null, 205);
    }

    @Override
    public void onCardSelected(BaseActivityEx activity, NfcCard nfcCard) {
        //NO_OPT
    }

    @Override
    public final void checkCard(BaseActivityEx activity) {
        List<NfcCard> nfcCards = CardDbHelper.getNfcCardsByTypes(BankCardTypeConfig.getBankCardTypes());

        // The first non-null card whose status equals NO_PIN wins; e.g. statuses [ACTIVE, NO_PIN,
        // NO_PIN] pick index 1 and stop.
        NfcCard noPinCard = null;
        // 获取无pin的银行卡
        for (int i = 0; i < nfcCards.size(); i++) {
            if (nfcCards.get(i) == null) {
                continue;
            }
            if (nfcCards.get(i).getCardStatus() != null
                    && "NO_PIN".equals(nfcCards.get(i).getCardStatus())) {
                noPinCard = nfcCards.get(i);
                break;
            }
        }
        if (noPinCard != null) {
            // With a NO_PIN card but a null activity nothing happens, because the dialog message
            // needs the activity's resources.
            if (activity != null) {
                BankExceptionCardHelper.startForceDialogByRefId(activity, noPinCard.getVirtualCardRefId(),
                        activity.getResources().getString(com.nearme.wallet.R.string.nfc_consume_forceremove_msg));
            }
        } else {
            // Reached only when no stored bank card has NO_PIN status, including when none are
            // stored.
            PayAttachJumpHelper.getInstance();
            PayAttachJumpHelper.openGuidePay(activity, "guidePay");
        }
    }
}

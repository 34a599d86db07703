/*
 * Transit-card behavior built on the bus operate service from the service locator. Starting the
 * stage opens the change-card list for the first card kind level. Selecting a card opens its card
 * info by app code. Checking counts the stored transit cards that are not in SHIFT_IN status; at
 * five or more it shows a limit dialog, otherwise it calls the service's open with the activity.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.CodeHolder;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.Navigator;

import java.util.List;

/**
 * <p>
 * 功效：Traffic 处理的行为类
 * </p>
 */
public final class TrafficStageBehavior extends BaseStageBehavior{

    @Override
    public final void startStage(BaseActivityEx activity) {
        Bundle bundle = new Bundle();
        // An empty from value is sent, and unlike the door stage no extra navigation argument is
        // given.
        bundle.putString("from", "");
        bundle.putByte("cardType", CodeHolder.Kinds.Levels.FIRST);
        Navigator.navigate(activity, "/nfc/changeCardList", bundle);
    }

    @Override
    public final void onCardSelected(BaseActivityEx activity, NfcCard nfcCard) {
        BusOperaterService eb = BusServiceLocator.getInstance().getBusOperaterService(AppUtil.getAppContext());
        if (eb != null) {
            eb.openCardInfo(activity, nfcCard.getAppCode());
        }
    }

    @Override
    public final void checkCard(final BaseActivityEx activity) {
        List<NfcCard> nfcCards = CardDbHelper.getNfcCardsByTypes(BankCardTypeConfig.getTrafficCardTypes());
        final Context context = activity;
        int localCardSize = 0;
        // Cards with a null status or a SHIFT_IN status in any letter case are not counted; e.g.
        // statuses [ACTIVE, shift_in, null, ACTIVE] give a count of 2.
        for (int i = 0; i < nfcCards.size(); i++) {
            if (nfcCards.get(i).getCardStatus() != null
                    && !"SHIFT_IN".equalsIgnoreCase(nfcCards.get(i).getCardStatus())) {
                localCardSize++;
            }
        }
        LogUtil.w("EVENT_TrafficCardBehavior", "checkMigrateAble,is not SHIFT_IN card size is  : " + localCardSize);
        // Five counted cards is the cap: at a count of 5 the dialog appears and the method returns
        // before the bus service is looked up.
        if (localCardSize >= 5) {
            new AlertDialog.Builder(context).setTitle(
                            R.string.cards_list_limit_title)
                    .setPositiveButton(
                            R.string.sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    // The confirm button only dismisses the dialog, and nothing
                                    // else follows.
                                    dialog.dismiss();
                                }
                            }).show();
            return;
        }
        // Reached only below the limit; if the locator returns no service, the check ends without
        // any visible result.
        BusOperaterService eb = BusServiceLocator.getInstance().getBusOperaterService(AppUtil.getAppContext());
        if (eb != null) {
            eb.open(activity);
        }
    }
}

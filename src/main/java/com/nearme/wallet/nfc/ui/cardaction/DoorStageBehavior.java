/*
 * Entrance-card behavior that delegates to the entrance operate service obtained from the service
 * locator. Starting the stage preloads the bank pay page and opens the change-card list for the
 * second card kind level. Selecting a card starts payment with its app code, AID and card type.
 * Checking preloads the same page and opens the web flow tagged with the consume page id. Each
 * service call is skipped when the locator returns no service.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import android.os.Bundle;

import com.nearme.common.util.AppUtil;
import com.nearme.utils.CodeHolder;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.nfc.ui.NfcConsumeActivity;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;

/**
 * <p>
 * 功效：门禁卡点击行为
 * </p>
 */
public final class DoorStageBehavior extends BaseStageBehavior{

    @Override
    public final void startStage(BaseActivityEx activity) {
        //进入门禁的时候预下门禁和pay
         EntranceOperateService entranceOperateService = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
        if (entranceOperateService != null) {
            entranceOperateService.preload("/bank/pay?extraStage=6");
        }
        // The preload is skipped without a service, but navigation to the card list still happens.
        Bundle bundle = new Bundle();
        bundle.putString("from", "8000");
        bundle.putByte("cardType", CodeHolder.Kinds.Levels.SECOND);
        Navigator.navigate(activity, "/nfc/changeCardList", bundle, 205);    }

    @Override
    public final void onCardSelected(BaseActivityEx activity, NfcCard nfcCard) {
        EntranceOperateService eb = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
        if (eb != null) {
            eb.startPayWithOrder(activity, nfcCard.getAppCode(), nfcCard.getAid(), nfcCard.getCardType());
        }
    }

    @Override
    public final void checkCard(BaseActivityEx activity) {
        EntranceOperateService serviceop = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
        if(serviceop != null){
            serviceop.preload("/bank/pay?extraStage=6");
            // The page id is looked up by the consume activity's simple class name, not by the
            // calling activity.
            serviceop.openH5(activity, AppStatisticManager.getInstance().getPageId(NfcConsumeActivity.class.getSimpleName()));
        }
    }
}

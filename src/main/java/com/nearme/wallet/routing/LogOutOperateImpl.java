/*
 * Clears local card data around account logout. clearLocalData first deactivates the stored
 * default card, when the feature is enabled and that card is one of the default card types, then
 * deletes the bank and logout-clear card types and posts a RefreshEvent. isLoggedIn deletes bank
 * cards and types "6", "9" and "10", resets the entrance service, and returns true. logout locks
 * all cards with the CPLC once CTA has passed. onLogoutComplete empties the stored account hashes
 * and announces an empty ssoid.
 */
package com.nearme.wallet.routing;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.callback.NormalActiveTask;
import com.nearme.router.LogOutOperateService;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.SsoidEvent;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class LogOutOperateImpl implements LogOutOperateService {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public final void clearLocalData() {
        LogUtil.i("clear bank cards");

        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            String defaultAid = NfcSpHelper.getDefaultAid();
            // Skipped when no default aid is stored or when it equals the "no_activite_aid"
            // marker.
            if(!TextUtils.isEmpty(defaultAid)
                    && !"no_activite_aid".equals(defaultAid)) {
                // The card must be looked up before the deletes below, which may remove its row;
                // after that, getNfcCardByAid would find nothing to deactivate.
                NfcCard defaultCard = CardDbHelper.getNfcCardByAid(defaultAid);
                if(defaultCard != null
                        && BankCardTypeConfig.getDefaultCardTypes().contains(defaultCard.getCardType())) {
                    NormalActiveTask task = new NormalActiveTask();
                    task.activate(defaultCard.getNfcCardModelInt(),
                            false, null);
                }
            }
        }
        //删除所有银行卡
        CardDbHelper.deleteNfcCardsByTypes(BankCardTypeConfig.getBankCardTypes());
        CardDbHelper.clearBankCards();

        // The logout-clear card types are removed as a separate set, and only after the bank card
        // rows and the bank card store have been cleared.
        CardDbHelper.deleteNfcCardsByTypes(BankCardTypeConfig.getLogoutClearCardTypes());
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public final boolean isLoggedIn() {
        LogUtil.w("EVENT_LogOutOperateImpl", "onCardOwnerLogout");
        //删除所有银行卡
        LogUtil.i("clear bank cards");
        CardDbHelper.deleteNfcCardsByTypes(BankCardTypeConfig.getBankCardTypes());
        CardDbHelper.clearBankCards();

        // Card types are stored as strings, so the ids are added as "6", "9" and "10", not as
        // integers.
        Set<String> cardIds = new HashSet<>();
        cardIds.add("6");
        cardIds.add("9");
        cardIds.add("10");
        CardDbHelper.deleteNfcCardsByTypes(cardIds);
        CardDbHelper.deleteNfcCardsByTypes(BankCardTypeConfig.getLogoutClearCardTypes());

        //退出登录清空门禁
        LogUtil.i("clear entrance cards");
        // The entrance service is looked up and reset only when the device feature is enabled; a
        // null lookup result is skipped.
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            EntranceOperateService entranceOperateService = BusServiceLocator.getInstance()
                    .getEntranceOperateService(AppUtil.getAppContext());
            if (entranceOperateService != null) {
                entranceOperateService.reset();
            }
        }
        // Returns true on every path, after all the deletes have run.
        return true;
    }

    @Override
    public final void logout() {
        // Without a CTA pass, logout does nothing. With one, context is read when the CPLC result
        // arrives and is null if init never ran.
        if(AppUtil.isCtaPass()) {
            new GetCplcTask() {
                @Override
                public void onCplcResult(String cplc) {
                    BankCardOperator.getInstance().lockAllCards(
                            new WeakReference<>(context), cplc);
                }
            }.start();
        }
    }

    @Override
    public final void onLogoutComplete() {
        // Both hashes are set to empty strings rather than null, and the SsoidEvent carries the
        // same empty string.
        AccountUtils.setSsoIdHash("");
        AccountUtils.setUserIdHash("");
        EventBus.getDefault().post(new SsoidEvent(""));
    }
}

/*
 * Runs when the local card database sync finishes, whatever its outcome; the completion flags are
 * only logged. It records every non-null card aid in NfcResultStore and updates the expand-QR
 * switcher and the active-card flag from the database. It then syncs quick-start settings and
 * refreshes the adapter. After that it follows any jump URL saved by a login event, reports a
 * successful load to a pending guided login, and finally notifies the service card type using the
 * default aid.
 */
package com.nearme.wallet.main.fragment;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.common.util.ListUtils;
import com.nearme.nfc.NfcResultStore;
import com.nearme.router.Router;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoadBankCardCallBackEvent;
import com.nearme.wallet.bank.payment.GuidePageActivity;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.operate.CardTypeNotifier;
import com.nearme.wallet.open.quickstart.QuickStartHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.nearme.wallet.db.NfcSpHelper;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;

final class PayCardSyncCallback
implements AsyncOperationListener {
    final PayCardListCallback callback;
    final PayCardListRspVo cardListVo;

    PayCardSyncCallback(PayCardListCallback payCardListCallback, PayCardListRspVo payCardListRspVo) {
        this.callback = payCardListCallback;
        this.cardListVo = payCardListRspVo;
    }

    @Override
    public final void onAsyncOperationCompleted(AsyncOperation asyncOperation) {
        LogUtil.w("WalletIndexFragment", "isCompleted : " + asyncOperation.isCompleted() + " isCompletedSucessfully : " + asyncOperation.isCompletedSucessfully());
        List<PayCardInfo> list = this.cardListVo.getPayCardList();
        if (!ListUtils.isNullOrEmpty(list)) {
            // The HashSet drops duplicate aids before they reach the store.
            HashSet<String> hashSet = new HashSet<String>();
            for (PayCardInfo payCardInfo : list) {
                if (payCardInfo.getAid() == null) continue;
                hashSet.add(payCardInfo.getAid());
            }
            NfcResultStore.getInstance().addResults(hashSet);
        }
        // The switcher only changes when it is "0". It becomes "2" if an active card exists and
        // stays "0" otherwise; any other stored value is left as it is.
        if (WalletSPHelper.getExpandQrSwitcher().equals("0")) {
            WalletSPHelper.setExpandQrSwitcher(CardDbHelper.hasActiveCard() ? "2" : "0");
        }
        // The active-card flag is overwritten on every sync, based on whether a bindable card
        // exists.
        if (CardDbHelper.hasBindableCard()) {
            CardDbHelper.setHasActiveCard(true);
        } else {
            CardDbHelper.setHasActiveCard(false);
        }
        QuickStartHelper.syncQuickStartSwitcher();
        // setQuickStartFlag runs only when BrandUtils.isOP returns false for the app context.
        if (!BrandUtils.isOP(AppUtil.getAppContext())) {
            QuickStartHelper.setQuickStartFlag();
        }
        if (this.callback.fragment.indexAdapter != null) {
            this.callback.fragment.indexAdapter.notifyAbreastChanged();
        }
        // jumpUrl is cleared after navigating, so a later sync does not open the same page again.
        if (!TextUtils.isEmpty((CharSequence)this.callback.fragment.jumpUrl)) {
            Router.navigate(this.callback.fragment.getActivity(), this.callback.fragment.jumpUrl);
            this.callback.fragment.jumpUrl = null;
        }
        if (GuidePageActivity.isLoginPending() && AccountUtils.checkLogin(AppUtil.getAppContext())) {
            EventBus.getDefault().post(new LoadBankCardCallBackEvent(true));
        }
        new CardTypeNotifier().notifyServiceCardType(this.cardListVo, NfcSpHelper.getDefaultAid());
    }
}

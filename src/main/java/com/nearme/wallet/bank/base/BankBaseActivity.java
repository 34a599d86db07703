/*
 * Base activity for bank screens that lazily creates and keeps three helpers: a TSM download
 * state, a wipe-out dialog holder and a card wipe-out dialog delegate. Each helper is created at
 * most once and reused on later calls, and the two dialog getters use double-checked locking on
 * the activity with volatile fields. When the activity is destroyed, the download helper and the
 * card delegate are unregistered from the default EventBus if they are registered, so their
 * subscriptions end with the activity.
 */
package com.nearme.wallet.bank.base;

import com.nearme.callback.StateListener;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bank.dialog.WipeOutBankCardDialogDelegate;
import com.nearme.wallet.bank.dialog.WipeOutDialogHolder;
import com.nearme.wallet.bank.helper.DownloadTsmState;
import com.nearme.wallet.nfc.ui.NfcXBaseActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BankBaseActivity extends NfcXBaseActivity {

    private volatile WipeOutDialogHolder accountHelper;
    private volatile DownloadTsmState helper;
    private volatile WipeOutBankCardDialogDelegate cardHelper;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(getClass().getSimpleName() + " onDestroy");
        if (helper != null) {
            // The volatile field is copied into a local so the check and the unregister act on the
            // same instance.
            DownloadTsmState temp = helper;
            // Checking isRegistered first means unregister is called only for a helper that
            // actually subscribed.
            if (EventBus.getDefault().isRegistered(temp)) {
                EventBus.getDefault().unregister(temp);
            }
        }

        WipeOutDialogHolder temp2 = accountHelper;
        if (cardHelper != null) {
            WipeOutBankCardDialogDelegate temp1 = cardHelper;
            if (EventBus.getDefault().isRegistered(temp1)) {
                EventBus.getDefault().unregister(temp1);
            }
        }
    }

    @Override
    public final int getCplcMode() {
        // Returns -1 for every bank screen; subclasses can't change it because the method is
        // final.
        return -1;
    }

    /**
     * The listener is attached only when the helper is first created; later calls return the
     * existing helper and ignore the listener they pass.
     */
    public final DownloadTsmState onInitData(StateListener downloadCallBack) {
        if (helper == null) {
            helper = new DownloadTsmState(this);
            helper.downloadCallback = downloadCallBack;
        }
        return helper;
    }

    public final WipeOutDialogHolder getAccountHelper() {
        if (accountHelper == null) {
            synchronized (this) {
                if (accountHelper == null) {
                    accountHelper = new WipeOutDialogHolder(this);
                }
            }
        }
        return accountHelper;
    }

    /**
     * Only the first caller's callback is kept. It is held through a WeakReference, so the
     * delegate does not keep that caller alive.
     */
    public final WipeOutBankCardDialogDelegate getCardHelper(WipeOutBankCardDialogDelegate.WipeOutCallback callback) {
        if (cardHelper == null) {
            synchronized (this) {
                if (cardHelper == null) {
                    cardHelper = new WipeOutBankCardDialogDelegate(this);
                    cardHelper.callbackRef = new WeakReference<>(callback);
                }
            }
        }
        return cardHelper;
    }
}

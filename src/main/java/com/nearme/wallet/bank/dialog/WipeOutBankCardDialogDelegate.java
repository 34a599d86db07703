/*
 * Builds a confirm dialog for removing bank cards and runs the removal when the user confirms. On
 * NFC devices it reads the CPLC and calls BankCardOperator.wipeCard, and the outcome arrives later
 * as a TextPair EventBus event. Without NFC it sends QrSpeicalWipeOutReq and handles the reply in
 * transactionCallback. Result handling hides the loading, clears deleting and reports to the
 * WipeOutCallback, but only while the owning activity is the current one. The constructor
 * registers the delegate on EventBus, and createDialog must run before a confirm because it stores
 * the callback.
 */
package com.nearme.wallet.bank.dialog;

import android.content.DialogInterface;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextPair;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.net.QrSpeicalWipeOutReq;
import com.nearme.wallet.bank.utils.BankCardOperator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WipeOutBankCardDialogDelegate {

    public BankBaseActivity activity;
    /**
     * True from the confirm click until a result passes the activity checks.
     */
    public boolean deleting = false;
    /**
     * volatile, so the double-checked creation in createDialog never hands out a half-built dialog
     * to another thread.
     */
    volatile AlertDialog dialog;
    public WeakReference<WipeOutCallback> callbackRef;

    public WipeOutBankCardDialogDelegate(BankBaseActivity activity) {
        this.activity = activity;
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it has already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity != null) {
                // The delegate's own dialog field is dismissed, and onCancel is called only if a
                // callback was stored and is still alive.
                WipeOutBankCardDialogDelegate.this.dialog.dismiss();
                if (WipeOutBankCardDialogDelegate.this.callbackRef != null && WipeOutBankCardDialogDelegate.this.callbackRef.get() != null) {
                    WipeOutBankCardDialogDelegate.this.callbackRef.get().onCancel();
                }
            }
        }
    };
    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity != null) {
                WipeOutBankCardDialogDelegate.this.dialog.dismiss();
                // The loading cannot be cancelled while deletion runs, so it stays up until one of
                // the result handlers hides it.
                activity.setLoadingCancelable(false);
                activity.showLoading(R.string.deleteing);
                deleting = true;

                //删除卡
                if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                    new GetCplcTask() {
                        @Override
                        public void onCplcResult(String cplc) {
                            BankCardOperator.getInstance().wipeCard(
                                    new WeakReference<BankBaseActivity>(activity), cplc);
                        }
                    }.start();
                    // The return keeps the NFC path from also sending the QR request; its result
                    // comes through receiveDeviceStatusChange.
                    return;
                }
                QrSpeicalWipeOutReq req = new QrSpeicalWipeOutReq();
                RequestDispatcher.getInstance(activity);
                RequestDispatcher.execute(req, transactionCallback);
            }
        }
    };

    UiTransactionListener<Boolean> transactionCallback = new UiTransactionListener<Boolean>() {

        @Override
        public void onTransactionSuccessUI(int reqCode, int type, Object data, Boolean t) {
            super.onTransactionSuccessUI(reqCode, type, data, t);
            // The reply is ignored if the activity is gone, the dialog was never created, or the
            // current activity's name differs, case-insensitively, from this activity's simple
            // class name. In those cases the loading stays shown and deleting stays true.
            if (activity == null || dialog == null || !BankBaseActivity.getCurrentActivity()
                    .equalsIgnoreCase(activity.getClass().getSimpleName())) {
                return;
            }
            activity.hideLoading();
            deleting = false;
            // true reports success; false reports failure with an empty message.
            if (t) {
                LogUtil.w("WipeOutBankCardDialogDelegate", "on success: no nfc wipe out success");
                callbackRef.get().onWipeOutSuccess();
            } else {
                LogUtil.w("WipeOutBankCardDialogDelegate", "on success: no nfc wipe out fail");
                callbackRef.get().onWipeOutFailed("");
            }
        }

        @Override
        public void onTransactionFailedUI(int reqCode, int type, Object data, Object o) {
            super.onTransactionFailedUI(reqCode, type, data, o);
            if (activity == null) {
                return;
            }
            // The loading is hidden here before the activity check, so it disappears even when the
            // reply is then ignored.
            activity.hideLoading();
            String fail;
            if (o != null) {
                fail = (String) o;
                LogUtil.w("WipeOutBankCardDialogDelegate", "on fail: no nfc wipe out fail:" + fail);
            } else {
                fail = "";
            }
            if (activity == null || dialog == null || !BankBaseActivity.getCurrentActivity()
                    .equalsIgnoreCase(activity.getClass().getSimpleName())) {
                return;
            }
            activity.hideLoading();
            deleting = false;
            // Failure text joins the request data and the message, e.g. data "E01" and message
            // "timeout" give "【E01:timeout】".
            callbackRef.get().onWipeOutFailed("【" + data + ":" + fail + "】");
        }
    };

    public final AlertDialog createDialog(WeakReference<WipeOutCallback> callbackWeakReference) {
        // Only the first call builds the dialog and stores the callback; later calls return the
        // same dialog and ignore the new callback reference.
        if (dialog == null) {
            synchronized (this) {
                if (dialog == null) {
                    callbackRef = callbackWeakReference;
                    AlertDialog.Builder builder = new AlertDialog.AlertDialogBuilder(activity).setTitle(R.string.remove_bank_card_tips);
                    builder.setNegativeButton(com.nearme.wallet.R.string.cancel, negativeListener);
                    builder.setPositiveButton(AppUtil.getAppContext().getString(R.string.remove),
                            positiveListener);
                    dialog = builder.create();
                }
            }
        }
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveDeviceStatusChange(TextPair str) {
        if (activity == null || dialog == null || !BankBaseActivity.getCurrentActivity()
                .equalsIgnoreCase(activity.getClass().getSimpleName())) {
            return;
        }
        activity.hideLoading();
        deleting = false;
        if ("success".equals(str.first)) {
            LogUtil.w("WipeOutBankCardDialogDelegate", "after wipeOut,fetch card status success");
            callbackRef.get().onWipeOutSuccess();
        } else if ("fail".equals(str.first)) {
            LogUtil.w("WipeOutBankCardDialogDelegate", "after wipeOut,fetch card status fail");
            callbackRef.get().onWipeOutFailed(str.second);
        } else {
            LogUtil.w("WipeOutBankCardDialogDelegate", "after wipeOut,fetch card status exception");
            callbackRef.get().onWipeOutFailed(str.second);
        }
    }

    public interface WipeOutCallback {

        void onWipeOutSuccess();

        void onWipeOutFailed(String s);
        void onCancel();
    }
}

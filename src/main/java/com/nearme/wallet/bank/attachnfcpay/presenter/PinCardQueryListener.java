/*
 * Handles the reply to the exception-card query that WipeOutLoadingImpl.queryExistingCards starts.
 * A true result means a card needs wiping: it reads the CPLC and passes it to
 * BankCardOperator.wipeCard. A false result waits one second on the main thread, then reads the
 * CPLC and passes it to BankCardOperator.lockOthers. A failure logs the error and moves the
 * presenter into its wipe-out error state. Each step reads the presenter's shared view field again
 * and stops if it is null, because onDestroy clears it.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;

final class PinCardQueryListener  extends UiTransactionListener {
    final WipeOutLoadingImpl presenter;
    PinCardQueryListener(WipeOutLoadingImpl wipeoutloadingimpl) {
        super();
        presenter = wipeoutloadingimpl;
    }

    /**
     * Success callback: the result object tells whether a card without a PIN was found.
     */
    @Override
    public void onTransactionSuccessUI(int requestCode, int serialId, Object from, Object hasNoPinCard) {
        // The cast throws ClassCastException if the result is not a Boolean. The parameter is
        // still typed Object, so the test below casts it again.
        hasNoPinCard = (Boolean)hasNoPinCard;
        super.onTransactionSuccessUI(requestCode, serialId, from, hasNoPinCard);
        if(presenter.view != null) {
            // True leads straight to wiping, and the activity comes from view.getContext(), so
            // that context must be a BankBaseActivity or the cast fails.
            if(((Boolean) (hasNoPinCard)))
            {
                LogUtil.w(WipeOutLoadingImpl.TAG, "has no pin card,we need wipe out.");
                (new GetCplcTask() {
                    @Override
                    public void onCplcResult(final String cplc) {
                        // presenter.view is read again inside the callback and is null-checked
                        // there, since it may be null if the page was destroyed in the meantime.
                        if(presenter.view == null)
                            return;
                        BankCardOperator.getInstance().wipeCard(new WeakReference<BankBaseActivity>((BankBaseActivity)presenter.view.getContext()), cplc);
                    }
                }).start();
            } else {
                // The 1000 ms delay runs on the main thread, so the view may be gone by then; the
                // null check inside the runnable covers that.
                ThreadUtils.postToMainDelayed(new Runnable() {
                    public void run() {
                        if(presenter.view == null)
                            return;
                        LogUtil.w(WipeOutLoadingImpl.TAG, "start query exist other user's cards.");
                        (new GetCplcTask() {
                            @Override
                            public void onCplcResult(final String cplc) {
                                if(presenter.view == null)
                                    return;
                                // lockOthers gets the activity only through a WeakReference, so
                                // the operator does not keep the page alive.
                                BankCardOperator.getInstance().lockOthers(new WeakReference<BankBaseActivity>((BankBaseActivity)presenter.view.getContext()), cplc);
                            }
                        }).start();
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Failure callback: the super call runs first, and nothing else happens once the page has been
     * destroyed.
     */
    @Override
    public void onTransactionFailedUI(int requestCode, int serialId, Object from, Object error) {
        super.onTransactionFailedUI(requestCode, serialId, from, error);
        if(presenter.view == null)
            return;
        // error is cast to String, so any other type throws an exception here.
        if(error != null)
        {
            LogUtil.w(WipeOutLoadingImpl.TAG, (new StringBuilder("query interface weather need wipeout (no pin) occurs exception.:")).append((String)error).toString());
        }
        // This sets the presenter state to "wipe_out_again", so the next button press runs
        // checkNfc again.
        presenter.showWipeOutError();
    }
}

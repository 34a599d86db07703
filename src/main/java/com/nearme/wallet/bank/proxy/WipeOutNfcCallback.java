/*
 * Reads the CPLC and passes it to BankCardOperator.resetCard with a weak reference to the host of
 * the DeleteAllCardProxy behind its WipeOutCallback.
 */
package com.nearme.wallet.bank.proxy;

import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.utils.BankCardOperator;

import java.lang.ref.WeakReference;

final class WipeOutNfcCallback extends GetCplcTask {
    final WipeOutCallback outer;

    WipeOutNfcCallback(WipeOutCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCplcResult(final String cplc) {
        // The host is looked up when the result arrives, not when the task starts.
        BankCardOperator.getInstance().resetCard(new WeakReference<>((BankBaseActivity) outer.proxy.hostRef.get()), cplc);
    }
}

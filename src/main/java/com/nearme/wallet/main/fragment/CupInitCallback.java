/*
 * Receives the result of the cup tool initialization that the fragment's scheduleCupInit starts.
 * Success sets the fragment's cupToolReady flag, which makes later scheduled runs skip
 * initialization. Success and error both broadcast the unipay status as true, and progress updates
 * are ignored.
 */
package com.nearme.wallet.main.fragment;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.nfc.utils.NfcUtils;

final class CupInitCallback
extends CupToolsManager.CupInitListener {
    final WalletIndexFragment fragment;

    CupInitCallback(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public final void onInitComplete() {
        LogUtil.w("WalletIndexFragment", "Index init cup tool success");
        this.fragment.cupToolReady = true;
        NfcUtils.broadcastUnipayStatus(this.fragment.getActivity(), true);
    }

    @Override
    public final void onInitError(String string2) {
        LogUtil.w("WalletIndexFragment", "Index init cup tool fail:" + string2);
        NfcUtils.broadcastUnipayStatus(this.fragment.getActivity(), true);
    }

    @Override
    public final void onProgressChanged(int n2) {
    }
}

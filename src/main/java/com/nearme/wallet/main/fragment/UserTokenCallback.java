package com.nearme.wallet.main.fragment;

import com.nearme.wallet.ouid.OuidManager;

/**
 * Stores the ouid for the next upgrade setOpenId call.
 */
final class UserTokenCallback
implements OuidManager.OuidCallback {
    final WalletIndexFragment fragment;

    UserTokenCallback(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public final void onOuidResult(String string2) {
        this.fragment.userToken = string2;
    }
}

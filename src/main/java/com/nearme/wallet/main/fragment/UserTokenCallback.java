package com.nearme.wallet.main.fragment;

import com.nearme.wallet.openid.OpenIdManager;

/**
 * Stores the ouid for the next upgrade setOpenId call.
 */
final class UserTokenCallback
implements OpenIdManager.OuidCallback {
    final WalletIndexFragment fragment;

    UserTokenCallback(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public final void onOuidResult(String string2) {
        this.fragment.userToken = string2;
    }
}

/*
 * Created in checkUpgrade, which the fragment runs once from an idle handler registered in
 * initData. The result overwrites the fragment's userToken field and is passed to
 * UpgradeManager.setOpenId together with DeviceUtil.getIMEI for the app context.
 */
package com.nearme.wallet.main.fragment;

import com.heytap.upgrade.UpgradeManager;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.wallet.openid.OpenIdManager;

/**
 * Stores the ouid and hands it to the upgrade SDK once it arrives.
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
        UpgradeManager.getInstance(AppUtil.getAppContext()).setOpenId(string2, DeviceUtil.getIMEI(AppUtil.getAppContext()));
    }
}

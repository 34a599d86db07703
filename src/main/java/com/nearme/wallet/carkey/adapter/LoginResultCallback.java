package com.nearme.wallet.carkey.adapter;

import com.nearme.nfc.domain.door.rsp.CarBrandModel;
import com.nearme.wallet.account.LoginHandler;

/**
 * Carries the tapped brand across a login request. When the login succeeds, it opens that brand's
 * dialog on the adapter. A failed login does nothing.
 */
final class LoginResultCallback implements LoginHandler.ResultCallback {
    final CarBrandAdapter adapter;
    final CarBrandModel brand;

    LoginResultCallback(CarBrandAdapter adapter,CarBrandModel brand) {
        this.adapter = adapter;
        this.brand = brand;
    }
    @Override
    public final void onResult(boolean isSuccess) {
        if (isSuccess) {
            adapter.showDownloadDialog(brand);
        }
    }
}

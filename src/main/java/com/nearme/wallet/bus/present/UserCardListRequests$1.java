package com.nearme.wallet.bus.present;

import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;

/**
 * One-shot location callback. Locating stops on the first result, which is then passed on whether
 * or not it came from cache.
 */
public final class UserCardListRequests$1 implements LocationHelper.LocationCallback {
    final LocationHelper locationHelper;
    final NfcSettingHelper.LocationResultCallback callback;

    public UserCardListRequests$1(LocationHelper locationHelper, NfcSettingHelper.LocationResultCallback callback) {
        this.locationHelper = locationHelper;
        this.callback = callback;
    }

    @Override
    public void onLocationResult(LocationInfoEntity result, boolean cache) {
        // Locating is stopped before the result is handed over, so a callback that starts locating
        // again is not stopped by this one.
        locationHelper.stopLocating();
        callback.onResult(result);
    }
}

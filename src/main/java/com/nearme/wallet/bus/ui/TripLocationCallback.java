/*
 * Receives the location result requested in NfcTripActivity.initViews and passes it into the
 * activity. It stops the helper, marks the activity ready, chooses which entity to use and hands
 * it to every queued requestLocation callback. It then updates the shown city and starts the metro
 * search when supportMetro is still false.
 */
package com.nearme.wallet.bus.ui;

import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;

final class TripLocationCallback implements LocationHelper.LocationCallback {
    final NfcTripActivity outerActivity;
    final LocationHelper locationHelper;

    TripLocationCallback(NfcTripActivity outerActivity, LocationHelper paramLocationHelper) {
        this.outerActivity = outerActivity;
        this.locationHelper = paramLocationHelper;
    }

    @Override
    public final void onLocationResult(LocationInfoEntity locationInfoEntity, boolean z) {
        // Locating stops after the first result. locationReady is set before the queue is drained,
        // so any later requestLocation call answers at once.
        locationHelper.stopLocating();
        outerActivity.locationReady = true;
        // With no fix and z true, the last stored location is used. A saved-state entity in
        // cachedLocation overrides either one and is then cleared.
        if (locationInfoEntity == null && z) {
            locationInfoEntity = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));
        }
        if (outerActivity.cachedLocation != null) {
            locationInfoEntity = outerActivity.cachedLocation;
            outerActivity.cachedLocation = null;
        }
        outerActivity.location = locationInfoEntity;
        NfcTripActivity ref = outerActivity;
        // Null callbacks are skipped, and the list is cleared even when it was empty.
        if (!Utilities.isNullOrEmpty(ref.pendingLocationCallbacks)) {
            for (NfcSettingHelper.Callback2<LocationInfoEntity> cb : ref.pendingLocationCallbacks) {
                if (cb != null) {
                    cb.onResult(locationInfoEntity);
                }
            }
        }
        ref.pendingLocationCallbacks.clear();
        // Only a non-empty city replaces the activity's city, so a failed fix leaves the default
        // or restored city in place.
        if (locationInfoEntity != null) {
            if (!TextUtils.isEmpty(locationInfoEntity.getCity())) {
                outerActivity.city = locationInfoEntity.getCity();
                outerActivity.cityText.setText(locationInfoEntity.getCity());
            }
        } else {
            LogUtil.i(NfcTripActivity.TAG, "nfc trip location fail!");
        }

        // The metro search runs with whatever city is now set and rebuilds the tabs from its
        // result.
        if (!outerActivity.supportMetro) {
            NfcTripActivity.runMetroSearch(outerActivity, outerActivity.city);
        }
    }
}

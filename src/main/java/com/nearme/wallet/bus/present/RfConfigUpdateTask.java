/*
 * Passes a fetched CPLC on to RfConfigUpdater, starting the update only when the CPLC is
 * non-empty.
 */
package com.nearme.wallet.bus.present;

import android.app.Activity;
import android.text.TextUtils;

import com.nearme.nfc.setting.NfcSettingHelper;

/**
 * Run with the card CPLC; updates the radio-frequency configuration for it.
 */
public final class RfConfigUpdateTask implements NfcSettingHelper.Callback2<String> {
    final RfConfigUpdater updater;
    final Activity activity;

    public RfConfigUpdateTask(RfConfigUpdater updater, Activity activity) {
        this.updater = updater;
        this.activity = activity;
    }

    @Override
    public void onResult(String cplc) {
        // A null or empty CPLC skips the request, with no log and no retry.
        if (!TextUtils.isEmpty(cplc)) {
            updater.update(cplc);
        }
    }
}

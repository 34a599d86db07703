/*
 * Starts an SE upgrade for a caller on an NFC-capable device: it wraps the caller's listener,
 * registers the wrapper with CosUpdateManager and starts the update. The wrapper forwards onStart.
 * On onEnd it unregisters itself, logs the elapsed time and the stored SeInfo, then forwards the
 * version.
 */
package com.nearme.wallet.nfc.seupdate;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.nfc.seupdate.thales.SeInfo;

public final class SeUpgradeUtils {
    /**
     * Kept so that onEnd removes exactly the registered wrapper; a second startUpgrade on this
     * instance replaces it.
     */
    CosUpdateListener listener = null;
    long startTime = 0;

    public final void startUpgrade(final Context context, final CosUpdateListener cosUpdateListener) {
        this.startTime = System.currentTimeMillis();
        // Without NFC support nothing is registered and the caller's listener is never called.
        if (NfcSettingHelper.isNfcSupported(context)) {
            this.listener = new CosUpdateListener() {
                @Override
                public final void onStart() {
                    LogUtil.w("SeUpgradeUtils", "start se upgrade");
                    CosUpdateListener callback = cosUpdateListener;
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public final void onEnd(int i) {
                    CosUpdateManager cosUpdateManager = CosUpdateManager.getInstance();
                    CosUpdateListener registered = SeUpgradeUtils.this.listener;
                    CosUpdateState cosUpdateState = cosUpdateManager.state;
                    try {
                        if (registered != null) {
                            if (cosUpdateState.listeners.contains(registered)) {
                                // Removing inside onEnd works because the runnable notifies over a
                                // copy of the list.
                                cosUpdateState.listeners.remove(registered);
                            } else {
                                SeUpdateLog.log(5, "[seupd]", "Not registered !");
                            }
                        } else {
                            SeUpdateLog.log(5, "[seupd]", "cosUpdateRunnerEvent is null !");
                        }
                    } catch (Exception e) {
                        SeUpdateLog.log(5, "[seupd]", "Exception : " + e.getMessage());
                        e.printStackTrace();
                    }
                    String string = NfcSpHelper.getString(context, "wallet_nfc_stthales");
                    SeInfo seInfo = null;
                    // A missing or empty stored string leaves seInfo null, which is only logged.
                    if (string != null && string.length() > 0) {
                        seInfo = JsonUtils.getInstance().fromJson(string, SeInfo.class);
                    }
                    if (seInfo == null) {
                        LogUtil.w("SeUpgradeUtils", "error seInfo null");
                    } else {
                        // A start at 1000 ms and an end at 4500 ms log costtime:3500, followed
                        // directly by the seInfo JSON.
                        LogUtil.w("SeUpgradeUtils", "costtime:" + (System.currentTimeMillis() - SeUpgradeUtils.this.startTime) + "seInfo:" + JSONObject.toJSONString(seInfo));
                    }
                    CosUpdateListener callback = cosUpdateListener;
                    if (callback != null) {
                        callback.onEnd(i);
                    }
                }
            };
            // If an update is already running, startUpdate returns at once and the wrapper may
            // still get onEnd from that run.
            CosUpdateManager.getInstance().addListener(this.listener);
            CosUpdateManager.getInstance().startUpdate();
        }
    }
}

/*
 * Gives an activity NFC foreground dispatch, so tags found while it is in front are delivered to
 * it. This happens only when setOpenNfcDispatch(true) was called and the device feature check
 * passes. initNfcData builds a single-top PendingIntent back to the same activity and fetches the
 * adapter; startNfcDispatch and stopNfcDispatch enable and disable dispatch around onResume and
 * onPause.
 */
package com.nearme.common.lib.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.nearme.utils.DeviceFeatures;

public class NfcDispatchManager {

    private NfcAdapter nfcAdapter;

    private PendingIntent pendingIntent;

    /**
     * Defaults to false, so every method does nothing until this is set to true before
     * initNfcData.
     */
    private boolean openNfcDispatch = false;

    public void setOpenNfcDispatch(boolean isOpenDispatch) {
        this.openNfcDispatch = isOpenDispatch;
    }

    /**
     * Activity onCreate调用
     */
    public void initNfcData(Activity activity) {
        if (!openNfcDispatch) {
            return;
        }
        if(!DeviceFeatures.InstanceHolder.INSTANCE.isFeatureEnabled()) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass());
        // SINGLE_TOP delivers the tag intent to the running instance through onNewIntent instead
        // of starting a new activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        // This is null on devices without NFC, which is why start and stop check it.
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
    }

    /**
     * Activity onResume调用
     */
    public void startNfcDispatch(Activity activity) {
        if (!openNfcDispatch) {
            return;
        }
        if(!DeviceFeatures.InstanceHolder.INSTANCE.isFeatureEnabled()) {
            return;
        }
        if (null != nfcAdapter) {
            // Null filters and tech lists act as a wildcard, so every discovered tag is sent to
            // this activity.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    /**
     * Activity onPause调用
     */
    public void stopNfcDispatch(Activity activity) {
        if (!openNfcDispatch) {
            return;
        }
        if(!DeviceFeatures.InstanceHolder.INSTANCE.isFeatureEnabled()) {
            return;
        }
        if (null != nfcAdapter) {
            // Android requires dispatch to be disabled before the activity leaves the foreground,
            // hence the onPause call.
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }
}

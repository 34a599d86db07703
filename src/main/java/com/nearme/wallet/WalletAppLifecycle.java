/*
 * Primes NFC state when the app is created. If no CPLC string is cached in WalletPrefs under
 * "cplc", it submits a CplcJob to ApduManager, whose callback stores the result on success, so
 * later launches skip the job. It then registers the supported AIDs with NfcResultStore on every
 * app creation.
 */
package com.nearme.wallet;

import android.app.Application;
import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.init.NoOpAppInitializer;
import com.nearme.nfc.NfcResultStore;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.nfc.order.SupportedAids;

import java.util.Arrays;

public final class WalletAppLifecycle extends NoOpAppInitializer {

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        // A missing or empty cached value triggers the fetch, since the default is "". A failed
        // fetch stores nothing, so the next app creation tries again.
        if (TextUtils.isEmpty(WalletPrefs.getString(AppUtil.getAppContext(), "cplc", ""))) {
            ApduManager.getInstance().submitJob(new CplcJob(), new MainThreadCallback<String>() {
                @Override
                public void handleResult(String result) {
                    LogUtil.w("NfcLifecycleComponent::init", "get cplc success: ".concat(String.valueOf(result)));
                    WalletPrefs.setString(BaseApplication.mContext, "cplc", result);
                }

                @Override
                public void handleError(Object obj) {
                    LogUtil.w("NfcLifecycleComponent::init", "get cplc failed: " + obj.toString());
                }
            });
        }
        // Runs on every onAppCreate, whether or not the CPLC branch was taken.
        NfcResultStore.getInstance().addResults(Arrays.asList(SupportedAids.AIDS));
    }

}

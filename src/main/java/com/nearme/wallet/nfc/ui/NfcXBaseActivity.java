/*
 * Obtains the card's cplc before or alongside page setup and passes it to subclasses through the
 * onInitData and onReady hooks. onCreate first reads the cached value from NfcSpHelper.
 * getCplcMode, which is 1 by default, decides how a missing value is handled. In mode 1 the page
 * waits behind a loading view until the value is fetched; in mode 0 it is fetched in the
 * background after onReady. fetchCplc runs a CplcJob through ApduManager, caches a success and
 * retries on error.
 */
package com.nearme.wallet.nfc.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcSpHelper;

public class NfcXBaseActivity extends BaseActivityEx {

    private Bundle savedBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedBundle = savedInstanceState;

        // When the feature is off, no cplc is read or fetched, and onReady runs without any
        // onInitData call.
        if (!DeviceFeatures.getInstance().isFeatureEnabled()) {
            new InitData("");
            onReady();
            return;
        }

        String cplc = NfcSpHelper.getString(this, "cplc");
        // mode 1: fetch the cplc before the page is ready
        if (getCplcMode() == 1) {
            if (TextUtils.isEmpty(cplc)) {
                showLoading();
                fetchCplc(3);
            } else {
                onInitData(new InitData(cplc));
                onReady();
            }
        // mode 0: fetch the cplc in the background
        } else if (getCplcMode() == 0) {
            if (TextUtils.isEmpty(cplc)) {
                fetchCplc(3);
            }
            new InitData(cplc);
            onReady();
        }  else {
            new InitData(cplc);
            onReady();
        }
    }

    /**
     * count is the number of attempts left. A start of 3 allows three jobs; after the third error,
     * count reaches 0 and "" is delivered, so a mode-1 page still becomes ready.
     */
    private void fetchCplc(int count) {
        if (count <= 0){
            LogUtil.w(TAG, "get cplc is null");
            onCplcFetched("");
            return;
        }
        ApduManager.getInstance().submitJob(new CplcJob(), new MainThreadCallback<String>() {
            @Override
            public void handleResult(String result) {
                LogUtil.w(TAG, "get cplc success: " + result);

                NfcSpHelper.setString("cplc", result);
                onCplcFetched(result);
            }

            @Override
            public void handleError(Object errObj) {
                LogUtil.w(TAG, "get cplc failed, " + errObj.toString() + ",  retry " + count);
                fetchCplc(count - 1);
            }
        });
    }

    /**
     * In mode 1 this is the page's first onReady, after hiding the loading view. In mode 0 onReady
     * has already run, so only onInitData receives the value.
     */
    private void onCplcFetched(String cplc) {
        if (getCplcMode() == 1) {
            hideLoading();
            onInitData(new InitData(cplc));
            onReady();
        } else if (getCplcMode() == 0) {
            InitData extras = new InitData(cplc);
            onInitData(extras);
        }
    }

    protected void onInitData(InitData data) {}

    protected void onReady() {}

    protected int getCplcMode() {
        return 1;
    }


    public static final class InitData {
        public String cplc;

        public InitData(String cplc) {
            this.cplc = cplc;
        }

        @Override
        public String toString() {
            return "InitData{" +
                    "cplc='" + cplc + '\'' +
                    '}';
        }
    }
}

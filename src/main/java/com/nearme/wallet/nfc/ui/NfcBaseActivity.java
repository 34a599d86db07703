/*
 * Base for NFC screens that need a CPLC value before loading content. onCreate applies any pending
 * theme, sets the layout and checks NFC support and payment readiness; when ready, the stored CPLC
 * is used or one is fetched in the background, and subclasses continue in onCplcReady. While not
 * ready, a setup dialog is shown and onResume repeats the check.
 */
package com.nearme.wallet.nfc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.utils.ThemeUtil;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.utils.ToastUtils;

public abstract class NfcBaseActivity extends BaseActivityEx {
    public String cplc;
    protected boolean nfcReady;
    /**
     * Set to 0 before any request, 1 while GetCplcTask runs, and 2 once it returns; a stored CPLC
     * leaves it at 0.
     */
    protected int cplcState = 0;
    private SecurityAlertDialog nfcDialog;
    private boolean themeApplied = false;
    private int themeRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A subclass must call applyThemeRes before super.onCreate for the theme to take effect;
        // clearing the flag makes it apply once.
        if (themeApplied) {
            ThemeUtil.setActivityTheme(this, new int[]{themeRes});
            themeApplied = false;
        }
        super.onCreate(savedInstanceState);
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        initErrorView();
        initViews();
        // A failed check has either finished the activity or shown the setup dialog, so loading
        // waits for onResume or the dialog's positive button.
        nfcReady = checkNfcAndService(this);
        if (nfcReady) {
            onLoadStart();
        }
    }

    private void onLoadStart() {
        cplc = NfcSpHelper.getString(this, "cplc");
        // A stored non-empty CPLC skips the request; an empty or missing one shows loading until
        // GetCplcTask returns.
        if (!TextUtils.isEmpty(cplc)) {
            onCplcReady();
        } else {
            showLoading();
            requestCplc();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        if (!nfcReady) {
            nfcReady = checkNfcAndService(this);
            if (nfcReady) {
                LogUtil.d(TAG, "onResume : prepareServiceAndCplc");
                onLoadStart();
            }
        }
    }

    public boolean checkNfcAndService(Context context) {
        // Unsupported devices get a toast and the activity is finished; the context passed in must
        // be an Activity for this cast.
        if (!DeviceFeatures.getInstance().isFeatureEnabled()) {
            ToastUtils.showToast("do not support NFC");
            ((Activity) context).finish();
            return false;
        }
        if (!NfcSettingHelper.isNfcPaymentReady(context)) {
            // The dialog is built once and reused, so later checks from onResume only show it
            // again when it is not already showing.
            if (nfcDialog == null) {
                nfcDialog = NfcSettingHelper.showNfcSetupDialog(this, new SecurityAlertDialog.OnSelectedListener() {
                    @Override
                    public final void onSelected(DialogInterface dialog, int which, boolean checked) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            NfcBaseActivity.this.finish();

                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Loading starts only if NFC payment is ready at click time.
                            if (NfcSettingHelper.isNfcPaymentReady(NfcBaseActivity.this)) {
                                onLoadStart();
                            }
                        }
                    }
                });
            }
            if (!nfcDialog.isShowing()) {
                nfcDialog.show();
            }
            return false;
        }
        return true;
    }

    public void initViews() {

    }

    private void requestCplc() {
        cplcState = 1;
        new GetCplcTask() {
            @Override
            public final void onCplcResult(String cplc) {
                cplcState = 2;
                hideLoading();
                NfcBaseActivity.this.cplc = cplc;
                NfcBaseActivity.this.onCplcReady();
            }
        }.start();
    }

    protected abstract void onCplcReady();

    protected abstract int getLayoutResId();

    protected final void applyThemeRes(int themeRes) {
        this.themeRes = themeRes;
        this.themeApplied = true;

    }

}

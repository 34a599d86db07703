/*
 * Loading screen that fetches the credit history page address. Without an account token it closes
 * at once. Otherwise it asks for the address under the "integral" key and shows a spinner while
 * HistoryUrlCallback waits for the answer.
 */
package com.heytap.uccreditlib.internal;

import android.os.Bundle;
import android.text.TextUtils;

import com.privevik.HistoryUrlCallback;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class GetCreditHistoryUrlLoadingActivity extends BaseActivity
{
    public NearRotatingSpinnerDialog loadingDialog;

    /**
     * Returns null when onCreate ended early for lack of a token.
     */
    public static NearRotatingSpinnerDialog getLoadingDialog(GetCreditHistoryUrlLoadingActivity activity)
    {
        return activity.loadingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UCLogUtil.d("==creditLib sdk== GetCreditHistoryUrlLoadingActivity onCreate");

        final String appCode = CreditConstants.APP_CODE;
        String token = AccountAgent.getToken(this, appCode);
        if (TextUtils.isEmpty(token))
        {
            finish();
            return;
        }
        loadingDialog = new NearRotatingSpinnerDialog(this);
        loadingDialog.setTitle(R.string.loading);

        final HistoryUrlCallback callback = new HistoryUrlCallback(this, this, appCode);
        CreditsHelper.getH5Url(this, token, "integral", callback);

        // The request starts before the spinner is shown, so this check skips showing it if the
        // activity is already finishing by then.
        if (loadingDialog != null && !isFinishing())
        {
            loadingDialog.show();
        }
    }

}

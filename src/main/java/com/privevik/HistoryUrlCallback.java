/*
 * Closes the loading screen that waited for the credit-history URL. Both outcomes dismiss the
 * loading dialog and finish the activity. Success opens the credit history for appCode with the
 * received URL. Failure shows its second argument, which carries the error message, as a long
 * toast.
 */
package com.privevik;

import android.content.Context;
import android.widget.Toast;

import com.heytap.uccreditlib.CreditCallback;
import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.uccreditlib.internal.GetCreditHistoryUrlLoadingActivity;

public class HistoryUrlCallback implements CreditCallback {

    public final GetCreditHistoryUrlLoadingActivity activity;
    public final String appCode;
    public final Context context;

    public HistoryUrlCallback(GetCreditHistoryUrlLoadingActivity activity, Context context, String appcode) {
        this.activity = activity;
        this.context = context;
        this.appCode = appcode;
    }

    @Override
    public void onFailed(int errorCode, String url) {
        GetCreditHistoryUrlLoadingActivity.getLoadingDialog(activity).dismiss();
        Toast.makeText(context, url, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public void onSuccess(int code, String url) {
        GetCreditHistoryUrlLoadingActivity.getLoadingDialog(activity).dismiss();
        UCCreditAgent.showCreditHistory(context, appCode, url, 0);
        activity.finish();
    }
}

/*
 * Bridges a credits-summary request to the history screen held in activity, driving that
 * activity's error view as shared state. onReqStart puts the error view into its loading state.
 * onReqLoading decodes the raw bytes as UTF-8, parses them into a CreditsCenterResult and stores
 * both the object and the text through saveCredits. onReqFinish either hands the data to
 * updateCreditsUi or ends loading and reports the failure.
 */
package com.privevik;

import android.widget.Toast;

import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.CreditsCenterProtocol.CreditsCenterResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import java.io.UnsupportedEncodingException;

/**
 * get the credits center info
 */
public class CreditsCenterRequestCallback implements UCRequestCallBack {

    public final UserCreditsHistoryActivity activity;

    public CreditsCenterRequestCallback(UserCreditsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqStart() {
        UserCreditsHistoryActivity.getErrorView(activity).startLoading();
    }

    @Override
    public void onReqFinish(Object result) {
        CreditCommomResponse<CreditsCenterResult> response = (CreditCommomResponse<CreditsCenterResult>) result;
        if (response != null) {
            // Only result code 10000 with non-null data counts as success. Any other case ends
            // loading, passes code and message to handleError and shows a short toast joining
            // them, so message "busy" with code 500 shows "busy, 500".
            if (response.getResult() == 10000 && response.getData() != null) {
                activity.updateCreditsUi(response.data);
            } else {
                UserCreditsHistoryActivity.getErrorView(activity).endLoading(false);
                activity.handleError(response.getResult(), response.getMessage());
                Toast.makeText(activity, response.getMessage() + ", " + response.getResult(),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null response never reaches handleError; it only stops loading and sets error type
            // 2 on the view.
            UserCreditsHistoryActivity.getErrorView(activity).endLoading(false);
            UserCreditsHistoryActivity.getErrorView(activity).setErrorType(2);
        }
    }

    @Override
    public Object onReqLoading(byte[] data) {
        try {
            String str = new String(data, "utf-8");
            CreditsCenterResult result = CreditsCenterResult.fromJson(str);
            UserCreditsHistoryActivity.saveCredits(activity, result, str, activity);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}

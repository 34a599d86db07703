/*
 * Handles a page of credit-history records for the history screen. onReqLoading parses the UTF-8
 * body into a CreditsRecordResult. onReqFinish formats a non-null response using the record
 * parameter's firstFlag and passes the result to dispatchResponse. On a null response it picks
 * where to show the failure from what is already on screen.
 */
package com.privevik;

import android.view.Gravity;

import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.CreditsHistoryRecordProtocol.CreditsRecordResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import java.io.UnsupportedEncodingException;

/**
 * 积分历史记录回调
 */
public class CreditsHistoryRequestCallback implements UCRequestCallBack {

    public final UserCreditsHistoryActivity activity;

    public CreditsHistoryRequestCallback(UserCreditsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqStart() {

    }

    @Override
    public void onReqFinish(Object result) {
        CreditCommomResponse<CreditsRecordResult> response = (CreditCommomResponse<CreditsRecordResult>) result;
        if (response != null) {
            UserCreditsHistoryActivity activity = this.activity;
            CreditCommomResponse<CreditsRecordResult> res = CreditsRecordResult.formatData(response,
                    activity, UserCreditsHistoryActivity.getRecordParam(activity).firstFlag);
            UserCreditsHistoryActivity.dispatchResponse(CreditsHistoryRequestCallback.this.activity, res);
        } else {
            // With no adapter or zero groups, the whole screen becomes the error view with error
            // type 2. Once rows exist the list stays visible, and only the footer sets hasError
            // and shows the no-network message centered.
            if (UserCreditsHistoryActivity.getAdapter(activity) == null
                    || UserCreditsHistoryActivity.getAdapter(activity).getGroupCount() <= 0) {
                //提示网络错误
                UserCreditsHistoryActivity.getErrorView(activity).endLoading(false);
                UserCreditsHistoryActivity.getErrorView(activity).setErrorType(2);
                UserCreditsHistoryActivity.getErrorView(activity).showError();
            } else {
                UserCreditsHistoryActivity.getFooterController(activity).hasError = true;
                UserCreditsHistoryActivity.getFooterController(activity).setMessage(R.string.dialog_net_error_none_net, 0);
                UserCreditsHistoryActivity.getFooterController(activity).setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public Object onReqLoading(byte[] data) {
        try {
            return CreditsRecordResult.fromJson(new String(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}

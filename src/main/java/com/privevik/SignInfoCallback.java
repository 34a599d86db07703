/*
 * Request callback for loading sign info. onReqStart shows the loading dialog. onReqLoading
 * decodes the body as UTF-8, parses it into a GetSignInfoResult and saves it. onReqFinish saves
 * the response data again, then binds it on result 10000 or switches the page to an error view on
 * 20003. onReqFinish dismisses the loading dialog on every path, including a null response.
 */
package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.GetSignInfoProtocol;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import java.io.UnsupportedEncodingException;

public class SignInfoCallback implements UCRequestCallBack {

    public SignInfoCallback(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    public void onReqStart() {
        CreditSignMainActivity.getLoadingDialog(activity).show();
    }

    @Override
    public void onReqFinish(Object object) {
        CreditCommomResponse response = (CreditCommomResponse) object;
        if (response != null) {
            // The data is saved before the result code is checked, so error responses are stored
            // too, along with their JSON form.
            CreditSignMainActivity.callSaveSignInfo(activity,
                    (GetSignInfoProtocol.GetSignInfoResult) response.data,
                    GetSignInfoProtocol.GetSignInfoResult.toJson((GetSignInfoProtocol.GetSignInfoResult) response.data),
                    activity);
            // Result 10000 needs non-null data to bind; 10000 with null data matches neither
            // branch and only the dialog is dismissed.
            if (response.getResult() == 10000 && response.getData() != null) {
                CreditSignMainActivity.callBindSignInfo(activity, (GetSignInfoProtocol.GetSignInfoResult) response.data);
            } else if (response.getResult() == 20003) {
                // For 20003 the toolbar title colour and back icon are reset, the error view stops
                // loading and shows the server message as error type 1, and the scroll content is
                // hidden.
                activity.toolbar.setTitleTextColor(activity.getResources().getColor(R.color.credits_action_bar_title_text_color));
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_normal);
                CreditSignMainActivity.getErrorLoadingView(activity).setLoading(false);
                CreditSignMainActivity.getErrorLoadingView(activity).setErrorType(1);
                CreditSignMainActivity.getErrorLoadingView(activity).setMessage(response.getMessage());
                CreditSignMainActivity.getScrollView(activity).setVisibility(View.GONE);
                // The history menu item is hidden only when the activity has one.
                if (CreditSignMainActivity.getHistoryMenuItem(activity) != null) {
                    CreditSignMainActivity.getHistoryMenuItem(activity).setVisible(false);
                }

            }
        }
        CreditSignMainActivity.getLoadingDialog(activity).dismiss();
    }

    @Override
    public Object onReqLoading(byte[] bytes) {
        String body = null;
        try {
            // If UTF-8 decoding throws, the method returns null without parsing or saving
            // anything.
            body = new String(bytes, "utf-8");
            GetSignInfoProtocol.GetSignInfoResult result = GetSignInfoProtocol.GetSignInfoResult.fromJson(body);
            CreditSignMainActivity.callSaveSignInfo(activity, result, body, activity);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The sign activity that every helper call and the save step work against.
     */
    public final CreditSignMainActivity activity;
}

/*
 * Turns the sign-status response into a CreditCallback result. onReqLoading parses the UTF-8 body
 * into a GetSignStatusResult. onReqFinish reports either success as a JSON string or failure with
 * a code and a message. The constructor takes the callback first, unlike H5UrlRequestCallback.
 * callback is called without a null check, so it must not be null.
 */
package com.privevik;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.uccreditlib.CreditCallback;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.GetSignStatusProtocol.GetSignStatusResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignStatusRequestCallback implements UCRequestCallBack {

    public final Context context;
    public final CreditCallback callback;

    public SignStatusRequestCallback(CreditCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onReqStart() {
    }

    @Override
    public final void onReqFinish(Object data) {
        CreditCommomResponse<GetSignStatusResult> result = (CreditCommomResponse<GetSignStatusResult>) data;
        if (result == null) {
            // A null response reports 20004 with the generic connect-failed text.
            callback.onFailed(20004,
                    context.getString(R.string.dialog_net_error_conncet_failed));
            return;
        }
        
        if (result.getResult() == 10000 && result.getData() != null) {
            // Success packs todayStatus, amount and expiredAmount into one JSON object and passes
            // its text with code 10000. A JSONException skips the return and falls through to the
            // generic failure below.
            JSONObject success = new JSONObject();
            try {
                success.put("todayStatus", (result.data).todayStatus);
                success.put("amount", (result.getData()).amount);
                success.put("expiredAmount", (result.getData()).expiredAmount);
                callback.onSuccess(10000, success.toString());
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A failure with an empty message also falls through and reports the response's result
            // code with the generic text.
            if (!TextUtils.isEmpty(result.getMessage())) {
                callback.onFailed(result.getResult(), result.getMessage());
                return;
            }
        }
        callback.onFailed(result.getResult(), context.getString(R.string.dialog_net_error_conncet_failed));
    }

    @Override
    public final Object onReqLoading(byte[] data) {
        try {
            return GetSignStatusResult.fromJson(new String(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}

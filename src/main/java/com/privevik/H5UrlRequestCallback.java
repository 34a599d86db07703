/*
 * Receives the URL of the credit-history web page and reports it through a CreditCallback.
 * onReqLoading parses the UTF-8 body into a GetH5UrlResult. onReqFinish treats a successful
 * response with a non-empty requestUrl as success. It then stores the URL and the fetch time in
 * shared preferences and passes the URL on with code 10000.
 */
package com.privevik;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.uccreditlib.CreditCallback;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.helper.SPreferenceCommonHelper;
import com.heytap.uccreditlib.parser.GetH5BuzUrlProtocol.GetH5UrlResult;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.io.UnsupportedEncodingException;

/**
 * get h5 url callback
 */
public final class H5UrlRequestCallback implements UCRequestCallBack {

    public final Context context;
    public final CreditCallback callback;

    public H5UrlRequestCallback(Context context, CreditCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onReqStart() {
    }

    @Override
    public final void onReqFinish(Object result) {
        UCCommonResponse<GetH5UrlResult> response = (UCCommonResponse<GetH5UrlResult>) result;
        // isSuccess alone is not enough: a response with an empty requestUrl also takes the
        // failure path.
        if (response != null && response.isSuccess()
                && !TextUtils.isEmpty((response.data).requestUrl)) {
            String requestUrl = response.data.requestUrl;
            SPreferenceCommonHelper.setKeyLastGetCreditHistoryUrlTime(context);
            SPreferenceCommonHelper.setKeyCreditHistoryUrl(context, requestUrl);
            if (callback != null) {
                callback.onSuccess(10000, requestUrl);
            }
        } else {
            if (callback != null) {
                // A failure defaults to code -1 and the generic connect-failed string, and an
                // error object on the response replaces both with its code and message. When
                // callback is null, both success and failure are dropped without notice.
                int errorCode = -1;
                String errorMsg = context.getString(R.string.dialog_net_error_conncet_failed);
                if (response != null && response.error != null) {
                    errorCode = Utilities.getInt(response.error.code);
                    errorMsg = response.error.message;
                }
                callback.onFailed(errorCode, errorMsg);
            }
        }
    }

    @Override
    public final Object onReqLoading(byte[] data) {
        try {
            return GetH5UrlResult.fromJson(new String(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}

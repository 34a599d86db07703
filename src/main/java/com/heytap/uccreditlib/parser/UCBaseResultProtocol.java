/*
 * Posts an empty JSON object ("{}") to a caller-supplied URL and reports the outcome through a
 * UCRequestCallBack. Because parserData always returns null, the wrapper handed to onReqFinish
 * carries no parsed data, only what CreditCommomResponse itself reads. onReqStart fires from
 * onBefore. A network error gives onReqFinish(null).
 */
package com.heytap.uccreditlib.parser;

import android.text.TextUtils;

import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UCBaseResultProtocol {
    /**
     * A null or empty url returns at once without any callback, so callers waiting for onReqFinish
     * get nothing in that case.
     */
    public static void requestTask(String url, UCRequestCallBack<UCBaseResult> callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OKHttpUtils.post().url(url).content(new JSONObject().toString()).build().execute(new Callback<CreditCommomResponse<UCBaseResult>>() {
            @Override
            public final void onBefore(Request request, String tag) {
                super.onBefore(request, tag);
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    requestCallBack.onReqStart();
                }
            }

            @Override
            public final void onError(Call call, Exception exception, String tag) {
                // The callback is reported with null on any transport error, the same convention
                // as the other protocols.
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    requestCallBack.onReqFinish(null);
                }
            }

            @Override
            public final void onResponse(CreditCommomResponse<UCBaseResult> creditCommomResponse, String tag) {
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    // The wrapper is handed on, as the other protocols do: it carries the server's
                    // result code, and this call parses no data.
                    requestCallBack.onReqFinish(creditCommomResponse);
                }
            }

            @Override
            public final CreditCommomResponse<UCBaseResult> parseNetworkResponse(Response response, String tag) throws Exception {
                return new CreditCommomResponse<UCBaseResult>() {
                    @Override
                    public UCBaseResult parserData(JSONObject jsonObject) {
                        // No data is extracted, so the parsed payload is always null whatever the
                        // server returns.
                        return null;
                    }
                }.parseNetworkResponse(response.body().bytes());
            }
        });
    }
}

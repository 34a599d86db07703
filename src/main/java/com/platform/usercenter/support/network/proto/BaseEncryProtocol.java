/*
 * Sends a POST whose body is the request parameters as JSON, RSA-encrypted by getParamBytes, and
 * reports the outcome to an INetResult. The response text is handed to the subclass's parseData,
 * which must store its result in mResult. The success callback then passes mResult on through
 * getParserResult.
 */
package com.platform.usercenter.support.network.proto;

import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.net.toolbox.NetworkResponse;
import com.platform.usercenter.support.net.toolbox.PerformError;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.net.toolbox.Response;
import com.platform.usercenter.support.net.toolbox.StringRequest;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.security.RsaCoder;

@Deprecated
public abstract class BaseEncryProtocol<T> {
    protected T mResult;

    /**
     * The method argument only becomes the request tag; the HTTP method is always POST. Caching is
     * off, so each call goes to the network.
     */
    public void sendRequestByJson(int method, final INetParam param, final INetResult<T> listener) {

        Response.IResponseListener<String> listener1 = new Response.IResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                UCLogUtil.d("callback success onResponse = " + param.getUrl());
                listener.onSuccess(getParserResult());
            }

            @Override
            public void onErrorResponse(PerformError error) {
                // Every non-null error is reported as code 3, whatever its type; a null error
                // gives no callback at all.
                if (error != null) {
                    int netCode = 3;
                    listener.onFail(netCode);
                }
            }
        };
        StringRequest stringRequest = new StringRequest("POST", param.getUrl(), listener1) {
            @Override
            public Response<String> doInbackground(NetworkResponse response, Response<String> parentResponse) {
                // parseData runs before the superclass handling, so mResult is filled from the raw
                // response text.
                parseData(parentResponse.result);
                return super.doInbackground(response, parentResponse);
            }

            // request body is RSA encrypted
            @Override
            public byte[] getBody() {
                return getParamBytes(param.toJSONString());
            }
        };

        stringRequest.setShouldCache(false);
        stringRequest.setTag(method);
        RequestManager.getRequestProtocol().request(stringRequest);
    }

    protected abstract void parseData(String response);

    protected T getParserResult() {
        return mResult;
    }

    /**
     * Encrypts the params with the RSA public key.
     */
    public byte[] getParamBytes(String param) {
        // A null or empty parameter string yields a null body instead of an encrypted empty value;
        // the encrypted text is turned into bytes with the platform default charset.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        return RsaCoder.encrypt(param,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB").getBytes();
    }
}

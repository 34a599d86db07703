/*
 * Base for JSON requests sent as POST through UserCenterSecurityRequest. The parameter object's
 * JSON is the request body and the subclass's parseData consumes the response text. The listener
 * receives getParserResult on success or a network error code on failure. sendRequestByJson also
 * stores the parameters in mParam for subclasses, and debug builds log the URL and the response.
 */
package com.platform.usercenter.support.network.proto;

import android.text.TextUtils;

import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.net.toolbox.NetWorkStatusError;
import com.platform.usercenter.support.net.toolbox.NetworkResponse;
import com.platform.usercenter.support.net.toolbox.PerformError;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.net.toolbox.Response;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.utils.NoNetworkUtil;

import java.util.Map;

/**
 * Basic network protocol
 */
public abstract class SecurityProtocol<T> {
    protected INetParam mParam;

    protected Map<String, String> getCustomHeader() {
        return null;
    }

    /**
     * method is used only as the request tag; caching is disabled, so every call is sent.
     */
    public void sendRequestByJson(final int method, final INetParam param, final INetResult<T> listener) {
        mParam = param;
        Response.IResponseListener<String> listener1 = new Response.IResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (EnvConstantManager.getInstance().DEBUG()) {
                    UCLogUtil.d("callback success onResponse = " + param.getUrl() + "\nresponse=" + response);
                }
                // A response containing "success":false is only logged together with the
                // parameters; it still goes to onSuccess, so subclasses must check the parsed
                // result themselves.
                if (!TextUtils.isEmpty(response) && response.contains("\"success\":false")) {
                    UCLogUtil.d("callback success = false param：" + param.toJSONString());
                    UCLogUtil.d("callback success = false onResponse = " + param.getUrl() + "\nresponse=" + response);
                }
                listener.onSuccess(getParserResult());
            }

            @Override
            public void onErrorResponse(PerformError error) {
                if (error != null) {
                    // Defaults to code 3 and uses the error's own netError only for a
                    // NetWorkStatusError; a null error produces no callback.
                    int netCode = 3;
                    if (error instanceof NetWorkStatusError) {
                        netCode = ((NetWorkStatusError) error).netError;
                    }
                    UCLogUtil.d("callback onErrorResponse param：" + param.toJSONString());
                    UCLogUtil.d("callback onErrorResponse error = " + param.getOpID() + " , errorCode = " +
                            netCode + " , msg = " +
                            NoNetworkUtil.getNetStatusMessage(BaseApp.mContext, netCode));
                    listener.onFail(netCode);
                }
            }
        };
        UserCenterSecurityRequest stringRequest = new UserCenterSecurityRequest("POST", param.getUrl(), listener1) {
            @Override
            public Response<String> doInbackground(NetworkResponse response, Response<String> parentResponse) {
                if (EnvConstantManager.getInstance().DEBUG()) {
                    UCLogUtil.d("onParseResponse json = " + parentResponse.result);
                }
                // Unlike BaseEncryProtocol, the superclass doInbackground is not called; the
                // response is returned unchanged after parseData has seen it.
                parseData(parentResponse.result);
                return parentResponse;
            }

            @Override
            protected String getRequestBody() {
                // Supplies the plain JSON text of the parameters; nothing is encrypted here.
                return param.toJSONString();
            }
        };

        stringRequest.setShouldCache(false);
        stringRequest.setTag(method);
        RequestManager.getRequestProtocol().request(stringRequest);
    }

    protected abstract void parseData(String response);

    protected abstract T getParserResult();

    public byte[] getParamBytes(String param) {
        if (EnvConstantManager.getInstance().DEBUG()) {
            UCLogUtil.d("param = " + param);
        }
        // Null or empty text yields a null body; otherwise the bytes use the platform default
        // charset.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        return param.getBytes();
    }

    public String getCusBodyContentType() {
        return null;
    }
}

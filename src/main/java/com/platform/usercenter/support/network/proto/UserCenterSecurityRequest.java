package com.platform.usercenter.support.network.proto;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.security.DeviceSecurityHeader;
import com.platform.usercenter.common.security.UCDefaultBizHeader;
import com.platform.usercenter.common.security.UCHeaderHelperV1;
import com.platform.usercenter.support.net.toolbox.Request;
import com.platform.usercenter.support.net.toolbox.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * An encrypted usercenter request with the usercenter headers: the Ext-* values, JSON accept and
 * the device facts in X-Security (which SecurityRequest encrypts).
 */
public abstract class UserCenterSecurityRequest extends SecurityRequest {

    public UserCenterSecurityRequest(String method, String url, Response.IResponseListener<String> listener) {
        super(method, url, listener);
    }

    /** The headers the web pages send with their own requests. */
    public static Map<String, String> buildHtml5Header() {
        return UCHeaderHelperV1.buildHeader(BaseApp.mContext, new UCDefaultBizHeader());
    }

    @Override
    Map<String, String> buildRequestHeader() {
        Map<String, String> headers = new HashMap<>(buildHtml5Header());
        headers.put(Request.Headers.HEAD_KEY_ACCEPT, Request.Headers.HEAD_VALUES_APPLICATION_JSON);
        headers.put(HEADER_X_SECURITY, DeviceSecurityHeader.getDeviceSecurityHeader(BaseApp.mContext));
        return headers;
    }
}

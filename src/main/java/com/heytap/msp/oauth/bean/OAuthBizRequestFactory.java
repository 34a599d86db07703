/*
 * Builds a BizRequest for OAuth calls, taking the minimum app and module versions and codes from
 * OAuthConstants.SdkInfo and the method name from the caller.
 */
package com.heytap.msp.oauth.bean;

import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.oauth.OAuthConstants;

/**
 * <p>
 * OAuth模块的BizRequest工厂类
 */
public final class OAuthBizRequestFactory {

    public OAuthBizRequestFactory() {

    }

    /**
     * 用于创建OAuth业务请求对象
     * @param methodName 请求方法名，见 {@link OAuthConstants.MethodName}
     */
    public static BizRequest createBizRequest(String methodName) {
        // Unlike the account factory, this one does not set silent mode, so it stays at the
        // BizRequest default.
        BizRequest bizRequest = new BizRequest<>();
        bizRequest.setAppMinVersion(OAuthConstants.SdkInfo.APP_MIN_VERSION);
        bizRequest.setModuleMinVersion(OAuthConstants.SdkInfo.MODULE_MIN_VERSION);
        bizRequest.setAppMinCode(OAuthConstants.SdkInfo.APP_MIN_CODE);
        bizRequest.setModuleMinCode(OAuthConstants.SdkInfo.MODULE_MIN_CODE);
        bizRequest.setMethodName(methodName);
        return bizRequest;
    }

}

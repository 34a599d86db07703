/*
 * Builds a BizRequest for account login calls, fixing the minimum app and module versions and
 * codes, and filling in the caller's method name and silent-mode flag.
 */
package com.heytap.msp.account.bean;

import com.heytap.msp.bean.BizRequest;

/**
 * <p>
 * 账号登录的BizRequest工厂类
 */
public final class AccountBizRequestFactory {

    public AccountBizRequestFactory() {

    }

    /**
     * 创建一个 Biz 信息对象
     * @param methodName 请求方法名
     * @param isSilentMode 是否静默模式
     */
    public static BizRequest createBizRequest(String methodName, boolean isSilentMode) {
        BizRequest bizRequest = new BizRequest<>();
        // These minimums, 1.3.0 and 208 for the app and 1.0.1 and 1 for the module, equal the
        // values in OAuthConstants.SdkInfo.
        bizRequest.setAppMinVersion("1.3.0");
        bizRequest.setModuleMinVersion("1.0.1");
        bizRequest.setAppMinCode(208);
        bizRequest.setModuleMinCode(1);
        bizRequest.setMethodName(methodName);
        bizRequest.setSilentMode(isSilentMode);
        return bizRequest;
    }
}

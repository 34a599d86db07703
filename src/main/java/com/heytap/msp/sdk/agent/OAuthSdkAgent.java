/*
 * OAuth agent that builds requests from OAuthBizRequestFactory and runs them through
 * OAuthAuthorizer. Remote requests carry the argument as JSON params, and local ones carry none.
 * Locally, "OAuthCode" calls authorize with true and "OAuthToken" calls it with false. Any other
 * name returns without doing anything. Its version, biz number and origin-package lookup match
 * AccountSdkAgent's.
 */
package com.heytap.msp.sdk.agent;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.oauth.bean.OAuthBizRequestFactory;
import com.heytap.msp.oauth.biz.OAuthAuthorizer;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.util.BizNoProvider;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

public class OAuthSdkAgent extends BaseSdkAgent {
    /**
     * Read from the dispatcher when the instance is created, so a later change to the dispatcher's
     * context is not picked up.
     */
    public Context mContext = ResponseDispatcher.getInstance().context;

    private <T> BizRequest getOauthRequest(String methodName, T param) {
        BizRequest bizRequest = OAuthBizRequestFactory.createBizRequest(methodName);
        bizRequest.setMethodParams(JSON.toJSONString(param));
        return bizRequest;
    }

    @Override
    public <T extends Response> void executeLocal(Request request, String methodName, Class<T> classType) {
        // c is 0 for "OAuthCode", 1 for "OAuthToken" and 65535 for anything else. The 65535 case
        // returns without dispatching a response.
        char c = 65535;
        int hashCode = methodName.hashCode();
        if (hashCode != 441422116) {
            if (hashCode == 814890402 && methodName.equals("OAuthToken")) {
                c = 1;
            }
        } else if (methodName.equals("OAuthCode")) {
            c = 0;
        }
        if (c != 0) {
            if (c != 1) {
                return;
            }
            OAuthAuthorizer.authorize(this.mContext, request, false);
            return;
        }
        OAuthAuthorizer.authorize(this.mContext, request, true);
    }

    @Override
    public String getSdkVersion() {
        return "1.5.1";
    }

    @Override
    public int getSdkVersionCode() {
        return 9;
    }

    @Override
    public String getBizNo() {
        return "1000002";
    }

    @Override
    public String getOriginAppPackage() {
        // Prefers this package if it is available, then getUCPackageName. If neither is available,
        // it returns an empty string.
        String pkgnameUCHeytapXOR8 = UCHeyTapCommonProvider.getPkgnameUcHeytapXor8();
        if (BizNoProvider.isAppAvailable(mContext, pkgnameUCHeytapXOR8)) {
            return pkgnameUCHeytapXOR8;
        }

        String ucPackageName = UCHeyTapCommonProvider.getUCPackageName();
        if (BizNoProvider.isAppAvailable(mContext, ucPackageName)) {
            return ucPackageName;
        }
        return "";
    }

    @Override
    public <R> BizRequest getBizRequest(R r, String methodName) {
        // The argument is serialised whatever its type, whereas getLocalBizRequest sets no params.
        return getOauthRequest(methodName, r);
    }

    @Override
    public <R> BizRequest getLocalBizRequest(R r, String methodName) {
        return OAuthBizRequestFactory.createBizRequest(methodName);
    }
}

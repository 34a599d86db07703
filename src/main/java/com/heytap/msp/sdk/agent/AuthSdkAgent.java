/*
 * Auth module agent that answers every local call with a granted result. executeLocal dispatches
 * code 0 with a JSON BizAuthResponse(true, "") whatever the method. getLocalBizRequest builds
 * silent requests with fixed minimum app and module versions, and getBizRequest adds JSON params
 * only for "auth" with a BizAuthRequest. shouldUseApp routes to the com.heytap.htms app only if
 * its installed version code reaches appMinCode and the config enables compatible auth.
 */
package com.heytap.msp.sdk.agent;

import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.auth.base.BizAuthRequest;
import com.heytap.msp.auth.base.BizAuthResponse;
import com.heytap.msp.bean.BaseRequest;
import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.ResponseDispatcher;

import java.util.Iterator;

public class AuthSdkAgent extends BaseSdkAgent {
    private static final String TAG = AuthSdkAgent.class.getSimpleName();

    @Override
    public <T extends Response> void executeLocal(Request request, String methodName, Class<T> classType) {
        // The request's method and classType are not inspected, so every call gets the same grant.
        Response response = Response.create(0, "", JSON.toJSONString(new BizAuthResponse(true, "")));
        ResponseDispatcher.getInstance().dispatch(request, response);
    }

    @Override
    public int getSdkVersionCode() {
        return 1;
    }

    @Override
    public String getSdkVersion() {
        return "1.0";
    }

    @Override
    public String getBizNo() {
        return "100000";
    }

    @Override
    public String getOriginAppPackage() {
        return "";
    }

    @Override
    public <R> BizRequest getBizRequest(R r, String methodName) {
        BizRequest bizRequest = getLocalBizRequest(r, methodName);
        // c stays at 65535 unless the name equals "auth", in which case it becomes 0. Every other
        // name gets the plain local request with no params.
        char c = 65535;
        if (methodName.hashCode() == 3005864 && methodName.equals("auth")) {
            c = 0;
        }
        if (c == 0 && r instanceof BizAuthRequest) {
            bizRequest.setMethodParamsClass(BizAuthRequest.class.getName());
            bizRequest.setMethodParams(JSON.toJSONString(r));
        }
        return bizRequest;
    }

    @Override
    public <R> BizRequest getLocalBizRequest(R r, String methodName) {
        BizRequest bizRequest = new BizRequest();
        // This minimum code is what shouldUseApp compares against the installed htms version code.
        bizRequest.setAppMinCode(1040200);
        bizRequest.setAppMinVersion("1.4.2");
        bizRequest.setModuleMinCode(1);
        bizRequest.setModuleMinVersion("1.0.1");
        bizRequest.setSilentMode(true);
        bizRequest.setMethodName(methodName);
        return bizRequest;
    }

    @Override
    public boolean shouldUseApp(BaseRequest request, BizRequest bizRequest) {
        int appMinCode = bizRequest.getAppMinCode();
        // Scans every installed package on each call, using flags 0.
        Iterator<PackageInfo> it = ResponseDispatcher.getInstance().context.getPackageManager().getInstalledPackages(0).iterator();
        boolean versionSupported = false;
        int i = 0;
        // Find the installed version code of the htms app, 0 if absent
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PackageInfo next = it.next();
            if (next.packageName.equals("com.heytap.htms")) {
                i = next.versionCode;
                break;
            }
        }
        // If htms is absent, i stays 0, and 1040200 <= 0 is false, so the result is false. If htms
        // is installed at 1040200 or higher, the result then depends only on
        // isCompatibleAuthEnabled.
        if (appMinCode <= i) {
            versionSupported = true;
        }
        return versionSupported && ResponseDispatcher.getInstance().configManager.getConfig().isCompatibleAuthEnabled();
    }
}

/*
 * Builds one Request per call from a fresh BaseRequest (random id, business number, SDK version,
 * package names) and a BizRequest from the subclass. It registers the callback under that request,
 * then sends the call to the MSP app or to executeLocal. Subclasses supply the version, package
 * and BizRequest builders. ResponseDispatcher's shared context, install checker, config manager
 * and IPC agent steer the choice; without a context the package name is empty and every call runs
 * locally.
 */
package com.heytap.msp.sdk.base;

import android.content.Context;

import com.heytap.msp.bean.BaseRequest;
import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.common.log.MspLog;

import java.util.UUID;

/**
 * Runs the calls of one MSP business: builds the request, keeps the caller's callback, and
 * sends the call to the MSP app when it is there and the business goes through it, else runs
 * it in this process (executeLocal).
 */
public abstract class BaseSdkAgent {
    private static final String TAG = "BaseSdkAgent";

    public abstract <T extends Response> void executeLocal(Request request, String methodName, Class<T> responseClass);

    public abstract String getSdkVersion();

    public abstract int getSdkVersionCode();

    public abstract String getBizNo();

    public abstract String getOriginAppPackage();

    public abstract <R> BizRequest getBizRequest(R request, String methodName);

    public abstract <R> BizRequest getLocalBizRequest(R request, String methodName);

    /**
     * For calls with no parameter: null is passed on as param, so both builders and
     * setOriginalRequest receive null.
     */
    public <T extends Response> void execute(String methodName, Class<T> responseClass, Callback callback, Class<?> dataClass) {
        execute(null, methodName, responseClass, callback, dataClass);
    }

    @SuppressWarnings("unchecked")
    public <R, T extends Response> void execute(R param, String methodName, Class<T> responseClass, Callback callback,
                                                Class<?> dataClass) {
        ResponseDispatcher dispatcher = ResponseDispatcher.getInstance();
        Context context = dispatcher.context;
        BaseRequest baseRequest = new BaseRequest();
        // A new random UUID per call, so two calls to the same method never share an id.
        baseRequest.setRequestId(UUID.randomUUID().toString());
        baseRequest.setBizNo(getBizNo());
        baseRequest.setSdkVersion(getSdkVersion());
        baseRequest.setSdkVersionCode(getSdkVersionCode());
        baseRequest.setAppPackageName(context == null ? "" : context.getPackageName());
        baseRequest.setOriginAppPackageName(getOriginAppPackage());
        // The MSP app is considered only when a context exists and the install check passes;
        // otherwise the local builder is used from the start.
        boolean useApp = context != null && dispatcher.appInstallChecker.isInstallApp(context);
        BizRequest bizRequest = useApp ? getBizRequest(param, methodName) : getLocalBizRequest(param, methodName);
        // A null from the first builder falls back to the local one, and the result may still be
        // null, which the next check allows.
        if (bizRequest == null) {
            bizRequest = getLocalBizRequest(param, methodName);
        }
        if (bizRequest != null) {
            bizRequest.setOriginalRequest(param);
        }
        Request request = new Request();
        request.setBaseRequest(baseRequest);
        request.setBizRequest(bizRequest);
        // Registered before sending, so an answer that comes back at once, even on this thread,
        // finds the callback.
        dispatcher.register(request, callback, dataClass);
        // Both must hold. For example, an installed app that the config refuses still runs
        // locally.
        if (useApp && shouldUseApp(baseRequest, bizRequest)) {
            MspLog.d(TAG, "execute " + methodName + " in the MSP app");
            executeRemote(request, responseClass);
        } else {
            MspLog.d(TAG, "execute " + methodName + " locally");
            // The BizRequest built above came from the app builder, so it is replaced with a local
            // one before executeLocal receives it.
            if (useApp) {
                BizRequest localBizRequest = getLocalBizRequest(param, methodName);
                if (localBizRequest != null) {
                    localBizRequest.setOriginalRequest(param);
                }
                request.setBizRequest(localBizRequest);
            }
            executeLocal(request, methodName, responseClass);
        }
    }

    /** Whether this call goes to the MSP app; by the compatibility config unless a business knows better. */
    public boolean shouldUseApp(BaseRequest request, BizRequest bizRequest) {
        ResponseDispatcher dispatcher = ResponseDispatcher.getInstance();
        // With no config manager, every call with the app installed goes to the app. Subclasses
        // may override this to decide per business.
        return dispatcher.configManager == null || dispatcher.configManager.shouldUseApp(request);
    }

    /** Sends the call to the MSP app. */
    public <T extends Response> void executeRemote(Request request, Class<T> responseClass) {
        ResponseDispatcher dispatcher = ResponseDispatcher.getInstance();
        // Without an IPC agent, the caller is answered at once with ERROR_APP_NOT_EXIST through
        // the registered callback.
        if (dispatcher.ipcBizAgent != null) {
            dispatcher.ipcBizAgent.execute(request, responseClass);
        } else {
            dispatcher.sendError(ResponseDispatcher.ERROR_APP_NOT_EXIST, request);
        }
    }
}

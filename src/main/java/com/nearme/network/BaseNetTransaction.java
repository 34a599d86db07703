/*
 * Runs one network request as a transaction and turns its outcome into success or failure
 * notifications. getDefaultCache takes the request from getSecondaryCache, may read the cache, and
 * calls the engine when CTA consent is given. A NetWorkError is turned into an error response
 * built from the result DTO class. handleResponse, which subclasses may override, passes the
 * response to handleResponseData; for the two re-sign-in codes that method clears user data,
 * requests sign-in and dispatches this same transaction again on success. retryCount lives on the
 * instance and limits this to one sign-in attempt.
 */
package com.nearme.network;

import android.text.TextUtils;

import com.jalrovik.envswitch.EnvConfig;
import com.nearme.ComponentManager;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.internal.NetWorkError;
import com.nearme.network.request.IRequest;
import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.account.ReLoginEvent;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 描述：任务处理器
 *
 */
public abstract class BaseNetTransaction<T> extends BaseTransaction<T> {

    public int retryCount = 0;
    /**
     * Maps an HTTP status, as a string, to a message resource; only "412" is registered, so any
     * other status falls back to common_network_fail.
     */
    public static HashMap<String, Integer> ERROR_CODE_MESSAGES = new HashMap<String, Integer>();
    private NetResponse response;

    static {
        ERROR_CODE_MESSAGES.put("412", com.nearme.lib.common.R.string.common_network_fail_412);
    }

    public BaseNetTransaction(Priority priority) {
        super(1000, priority);
    }

    public abstract IRequest getSecondaryCache();


    @Override
    public final T getDefaultCache() {
        // Cleared so that a response from an earlier call on this instance is not reported again.
        response = null;
        IRequest request = getSecondaryCache();
        T result = null;
        if (request != null) {
            try {
                int cacheType = request.getCacheType();
                // Cache type 0 skips the cache. With a cached response, type 2 returns the cached
                // data at once, while other types report it with result code 2 and still go to the
                // network, so type 1 notifies twice.
                if (cacheType != 0) {
                    try {
                        response = (NetResponse) getNetRequestEngine().requestCache(null, request, null);
                    } catch (Throwable t) {
                        printThrowableLog(t, true);
                    }
                    if (response != null) {
                        handleResponseData(response, true);
                        if (cacheType == 2) {
                            result = (T) response.getData();
                            return result;
                        }
                    }
                }
                if (AppUtil.isCtaPass()) {
                    response = (NetResponse) getNetRequestEngine().request(null, request, null);
                } else {
                    // Without CTA consent no request is sent, and handleResponse(null) reports the
                    // generic network failure with code 0.
                    handleResponse(null);
                }
                result = (T) response.getData();
            } catch (Throwable t) {
                printThrowableLog(t, false);
                response = null;
                // Only an engine NetWorkError yields an error body: the HTTP status becomes the
                // code, so 412 gets its own message and 500 the generic one.
                if (t instanceof NetWorkError) {
                    NetWorkError e = (NetWorkError) t;
                    /* 产生Http错误 */
                    ErrorResp errorResp = new ErrorResp();
                    errorResp.code = "" + e.getResponseCode();
                    if (ERROR_CODE_MESSAGES.containsKey(errorResp.code)) {
                        errorResp.msg = AppUtil.getAppContext().getString(ERROR_CODE_MESSAGES.get(errorResp.code));
                    } else {
                        errorResp.msg = AppUtil.getAppContext()
                                .getString(com.nearme.lib.common.R.string.common_network_fail);
                    }
                    try {
                        // The result DTO class is created reflectively, so it needs an accessible
                        // no-argument constructor; if that fails, response stays null and is
                        // reported as the generic failure.
                        response = (NetResponse) request.getResultDtoClass().newInstance();
                        response.setErrorResp(errorResp);
                    } catch (InstantiationException instantiationException) {
                        instantiationException.printStackTrace();
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    }
                }
            }
        }
        // Reached for network results and errors alike; with a null request, response is still
        // null here and the generic failure is reported.
        handleResponse(response);
        return result;
    }

    private static void printThrowableLog(Throwable t, boolean isCache) {
        if (EnvConfig.isNotReleaseEnv()) {
            t.printStackTrace();
        }
        String msg = "printThrowableLog:\n" + "requestCache:" + isCache + "\n" + "Throwable msg:" + t.toString();
        LogUtil.w("BaseNetTransaction", "printThrowableLog::" + msg);
    }

    private void handleResponseData(NetResponse response, boolean isCache) {
        if (response == null) {
            LogUtil.w("EVENT_notifyResult fail response is null:0");
            notifyFailed(0, AppUtil.getAppContext().getString(com.nearme.lib.common.R.string.common_network_fail));
        } else {
            if (response.isSuccess()) {
                int resultCode = 0;
                // Result code 2 marks data from the cache and 1 data from the network.
                if (isCache) {
                    resultCode = 2;
                } else {
                    resultCode = 1;
                }
                notifySuccess((T) response.getData(), resultCode);
            } else {
                ErrorResp errorResp = response.getErrorResp();
                if (errorResp != null) {
                    int code = 0;
                    try {
                        code = Integer.parseInt(errorResp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    IRequest request = getSecondaryCache();
                    String url = "";
                    if (request != null) {
                        url = request.getUrl();
                    }

                    LogUtil.w("Wallet_001", errorResp.code + " msg=" + errorResp.msg + "("
                            + WalletStringUtils.stripQuery(url) + ")");

                    // Every code except 9001005 and 0999101 ends here as a plain failure, with a
                    // non-numeric code reported as 0.
                    if (!TextUtils.equals("9001005", errorResp.code) && !TextUtils.equals("0999101", errorResp.code)) {
                        notifyFailed(code, errorResp.msg);
                        return;
                    }

                    AccountUtils.clearUserData();
                    LoginHandler handler = LoginHandler.getInstance();
                    // On successful sign-in this same transaction is dispatched again on the
                    // background scheduler, which repeats the request; a cancelled sign-in reports
                    // code 99990 with the login-cancel text.
                    handler.addResultCallback(new LoginHandler.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                RequestDispatcher.getTransactionManager().dispatch(BaseNetTransaction.this, RequestDispatcher.getScheduler().getBackgroundScheduler());
                            } else {
                                notifyFailed(99990, AppUtil.getAppContext().getString(com.nearme.lib.common.R.string.common_login_cancel));
                            }
                        }
                    });
                    final int errorCode = code;
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Incremented on the main thread: the first re-sign-in code takes
                            // retryCount to 1 and starts sign-in, and a second one on the same
                            // instance takes it to 2 and reports the server code and message
                            // instead.
                            retryCount += 1;

                            if (retryCount > 1) {
                                notifyFailed(errorCode, errorResp.msg);
                                return;
                            }

                            // ReLoginEvent is posted to the default EventBus before the sign-in
                            // request is made.
                            EventBus.getDefault()
                                    .post(new ReLoginEvent());
                            AccountUtils.requestReSignin(AppUtil.getAppContext(), handler);
                        }
                    });
                } else {
                    LogUtil.w("EVENT_notifyResult fail errorResp is null:0");
                    notifyFailed(0, AppUtil.getAppContext().getString(com.nearme.lib.common.R.string.common_network_fail));
                }
            }
        }
    }

    protected void handleResponse(NetResponse response) {
        handleResponseData(response, false);
    }

    private static INetRequestEngine getNetRequestEngine() {
        return (INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext())
                .getServiceComponent("netengine");
    }

}

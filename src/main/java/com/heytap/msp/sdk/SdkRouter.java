/*
 * Wraps a business call in an authorization check. An auth call for the scope and business number
 * goes out through AuthSdkAgent, and its answer either fires the caller's success listener or
 * answers the waiting request with an error through ResponseDispatcher.
 */
package com.heytap.msp.sdk;

import com.heytap.msp.auth.AuthSuccessListener;
import com.heytap.msp.auth.base.BizAuthRequest;
import com.heytap.msp.auth.base.BizAuthResponse;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.agent.AuthSdkAgent;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;

/**
 * Runs a call of a business only after the caller is authorized for the scope: the
 * authorization answer starts the call, a refusal answers the call with its code.
 */
public class SdkRouter {
    private static final int ERROR_AUTH_REFUSED = 20401;

    private SdkRouter() {
    }

    public static void route(String scope, String bizNo, final Request request, final AuthSuccessListener listener) {
        new AuthSdkAgent().execute(new BizAuthRequest(scope, bizNo), "auth", Response.class,
                new NoMainThreadCallback<BizResponse<BizAuthResponse>>() {
                    // A NoMainThreadCallback, so this runs, and onAuthSuccess with it, on whatever
                    // thread the answer arrives on.
                    @Override
                    public void callback(BizResponse<BizAuthResponse> response) {
                        // Grants only when all four hold: a non-null answer, code 0, a body, and
                        // isAuth true. Any other outcome is treated as refused.
                        if (response != null && response.getCode() == 0 && response.getResponse() != null
                                && response.getResponse().isAuth()) {
                            listener.onAuthSuccess();
                        } else {
                            // A non-zero server code is passed on as is. A null answer, or code 0
                            // without a grant, becomes 20401; for example, code 0 with isAuth
                            // false gives 20401.
                            int code = response == null || response.getCode() == 0 ? ERROR_AUTH_REFUSED : response.getCode();
                            ResponseDispatcher.getInstance().sendResponse(request,
                                    Response.create(code, "not authorized", Response.class));
                        }
                    }
                }, BizAuthResponse.class);
    }
}

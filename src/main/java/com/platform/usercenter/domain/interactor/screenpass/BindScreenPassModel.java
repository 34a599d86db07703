/*
 * Sends the two screen-password requests, one that checks whether a user may bind and one that
 * binds, and adapts the network listener to the caller's callback. Each static method builds a
 * signed parameter object, creates a fresh protocol instance and sends it as JSON. The instance
 * methods implement IBindScreenPass by delegating to those static methods, so this class can be
 * passed to BindScreenPassManager.setInstall. Success hands the parsed response through; failure
 * is reported as a null result.
 */
package com.platform.usercenter.domain.interactor.screenpass;

import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.ui.IRequestTaskCallback;

/**
 * Description:校验用户是否开启进屏密码，绑定进屏密码
 */
public class BindScreenPassModel implements IBindScreenPass {

    public static final int RANDOM_POS_INCLUSIVE = 12;
    public static final int RANDOM_POS_EXCLUSIVE = 13;
    public static final int RANDOM_LENGTH = 18;

    public final static String RANDOM_SUCCESS = "5";


    public static void checkBindScreenPass(String userToken, String businessCode, final IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> callback) {
        INetResult listener = new INetResult<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>>() {
            @Override
            public final void onSuccess(CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult> data) {
                // A null callback is allowed; the response is then discarded.
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public final void onFail(int errorCode) {
                // The error code is dropped, so callers see a failure only as a null response.
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        };

        // The parameter constructor computes the signature, so its timestamp is fixed at this
        // moment.
        CheckBindScreenPassProtocol.CheckBindScreenPassParam param = new CheckBindScreenPassProtocol.CheckBindScreenPassParam(userToken, businessCode);

        CheckBindScreenPassProtocol protocal = new CheckBindScreenPassProtocol();
        // Both requests pass the same value, this class's hash code, as the first argument.
        protocal.sendRequestByJson(BindScreenPassModel.class.hashCode(), param, listener);
    }

    public static void bindScreenPass(String userToken, String processToken, final IRequestTaskCallback<CommonResponse> callback) {
        INetResult listener = new INetResult<CommonResponse>() {
            @Override
            public final void onSuccess(CommonResponse data) {
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public final void onFail(int errorCode) {
                // Same mapping as the check request: a failure becomes onResult(null).
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        };

        BindScreenPassProtocol.BindScreenPassParam param = new BindScreenPassProtocol.BindScreenPassParam(userToken, processToken);

        BindScreenPassProtocol protocal = new BindScreenPassProtocol();
        protocal.sendRequestByJson(BindScreenPassModel.class.hashCode(), param, listener);
    }


    @Override
    public void checkBind(String userToken, String businessCode, IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> callback) {
        checkBindScreenPass(userToken, businessCode, callback);
    }

    @Override
    public void bind(String userToken, String processToken, IRequestTaskCallback<CommonResponse> callback) {
        bindScreenPass(userToken, processToken, callback);
    }
}

/*
 * Declares two callback-based calls on the lock-screen password. checkBind answers with a typed
 * result for a user token and business code. bind, given a user and process token, answers
 * untyped.
 */
package com.platform.usercenter.domain.interactor.screenpass;

import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.ui.IRequestTaskCallback;

/**
 * Checks whether the account has the lock-screen password bound.
 */
public interface IBindScreenPass {
    void checkBind(String userToken, String businessCode, IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> callback);

    void bind(String userToken, String processToken, IRequestTaskCallback<CommonResponse> callback);
}

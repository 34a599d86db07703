/*
 * Validates an OAuth request, then starts the component that loads it. The request and a Messenger
 * wrapping the caller's WeakHandler travel in the intent, so results come back to that handler.
 */
package com.platform.oms.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.usercenter.common.lib.utils.WeakHandler;

/**
 * 授权的API 调用
 */
public class OMSOAuthApi {
    public static final String VALUES_AUTH_SCOPE = "openid";

    /**
     * Each scope ends in a space so scopes can be concatenated; for example, AUTH_OPENID +
     * AUTH_PHONE gives "openid phone ".
     */
    public static final String AUTH_OPENID = "openid ";
    public static final String AUTH_PHONE = "phone ";
    public static final String AUTH_REALNAME = "realname ";
    public static final String AUTH_PROFILE = "profile ";
    public static final String AUTH_VIP = "vip ";

    public static void sendAuthRequest(Context context, OMSOAuthRequest omsOAuthRequest, WeakHandler weakHandler) {
        if (omsOAuthRequest == null) {
            throw new IllegalArgumentException("request can't be null");
        }
        if (TextUtils.isEmpty(omsOAuthRequest.scope)) {
            throw new IllegalArgumentException("scope can't be empty");
        }


        // A scope that is only openid after trimming, or any token request, goes to
        // OMSOAuthPreLoadService; every other request opens OMSOAuthPreLoadActivity. For example,
        // "openid " trims to openid and takes the service path.
        if (VALUES_AUTH_SCOPE.equals(omsOAuthRequest.scope.trim())
                || "token".equals(omsOAuthRequest.responseType)) {
            Intent intent = new Intent(context, OMSOAuthPreLoadService.class);
            intent.putExtra(AuthRepository.KEY_EXTRA_AUTH_REQUET_ENTITY, omsOAuthRequest);
            intent.putExtra(AuthRepository.KEY_EXYRA_THIRDPART_MESSENGER, new Messenger(weakHandler));
            context.startService(intent);
        } else {
            Intent intent = new Intent(context, OMSOAuthPreLoadActivity.class);
            intent.putExtra(AuthRepository.KEY_EXTRA_AUTH_REQUET_ENTITY, omsOAuthRequest);
            intent.putExtra(AuthRepository.KEY_EXYRA_THIRDPART_MESSENGER, new Messenger(weakHandler));
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an Application or Service.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}

/*
 * Builds and sends account broadcasts to other apps through the inherited sendBroadcast and
 * sendComponentSafeBroadcast: login success, login failure, name change, avatar change and logout.
 * Login payloads carry a UserEntity serialized to JSON and then Base64-encoded, plus a
 * need-callback flag, and are addressed to one target package. A login success goes out twice:
 * once as a package-targeted plain broadcast, and once as the component-safe intent built by
 * buildComponentSafeLoginAction. Relaying a login to the other cloud apps reuses the success path
 * with the callback flag turned off.
 */
package com.platform.usercenter.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.aidl.UserEntity;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.nearme.common.util.Base64Helper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;
import com.platform.usercenter.support.BroadcastHelper;
import com.platform.usercenter.support.webview.NewConstants;
import com.platform.usercenter.support.webview.PackageNameProvider;
import com.platform.usercenter.ultro.PublicContext;

public class SendBroadCastHelper extends BroadcastHelper {
    private static final String TAG = SendBroadCastHelper.class.getSimpleName();

    /**
     * 发送登陆结果广播
     */
    public static void sendLoginResultBroadcast(Context context, String pkgName, UserEntity entity) {
        // Defaults to asking the receiver for a callback.
        sendLoginResultBroadcast(context, pkgName, entity, true);
    }

    /**
     * 发送登录结果广播
     */
    public static void sendLoginResultBroadcast(Context context, String pkgName, UserEntity entity,
                                                boolean isNeedCallback) {
        // A null or empty package returns early, so neither the plain nor the component-safe
        // intent is sent.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGIN);
        // Lets the receiving app handle this broadcast at foreground priority.
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        intent.putExtra("extra_broadcast_action_userentity_key_need_callback", isNeedCallback);
        // The entity is turned into JSON first and then Base64-encoded, so a receiver must
        // Base64-decode before parsing the JSON.
        intent.putExtra("extra_broadcast_action_userentity_key", Base64Helper
                .base64Encode(UserEntity.toJson(entity)));
        // 动态接受，需要指定包名
        intent.setPackage(pkgName);
        UCLogUtil.i(TAG + "： send login success broadcast to pkg  =" + pkgName + " , isNeedCallback = " + isNeedCallback);
        sendBroadcast(context, intent);
        // The component-safe copy uses its own action but carries the same extras and target
        // package as the plain intent above.
        sendComponentSafeBroadcast(context, buildComponentSafeLoginAction(pkgName, entity, isNeedCallback));
    }

    /**
     * 发送登陆结果广播
     * @param context
     * @param pkgName
     * @param entity
     */
    public static void sendLoginResultToCloudAppIfNeed(Context context, String pkgName, UserEntity entity) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // Package names are compared case-insensitively, so "COM.X" matches "com.x".
        boolean isLoginByCloudApp = false;
        // 是否云盘登录
        for (String name : PackageNameProvider.CLOUT_PKG_NAMES) {
            if (pkgName.equalsIgnoreCase(name)) {
                isLoginByCloudApp = true;
                break;
            }
        }
        // 如果不是云盘登录，返回
        if (!isLoginByCloudApp) {
            return;
        }

        // 通知其他的云盘应用
        for (String name : PackageNameProvider.CLOUT_PKG_NAMES) {
            // The app that logged in is skipped. For example, if the list holds A and B and
            // pkgName is "a", only B is sent a broadcast, and that broadcast has callback set to
            // false.
            if (!pkgName.equalsIgnoreCase(name)) {
                UCLogUtil.i(TAG, "send login result to cloud app broadcast  pkgNamge = " + name);
                sendLoginResultBroadcast(context, name, entity, false);
            }
        }

    }


    /**
     * 失败广播返回
     * @param context
     * @param pkgName
     * @param resultCode
     * @param msg
     */
    public static void sendLoginFailBroadcast(Context context, String pkgName, int resultCode, String msg) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // The failure entity carries only the result code and message, with empty strings in the
        // other two fields. The callback flag is always true here, and unlike a success, no
        // component-safe broadcast follows.
        UserEntity entity = new UserEntity(resultCode, msg, "", "");
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGIN);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // 是否需要回调
        intent.putExtra("extra_broadcast_action_userentity_key_need_callback", true);
        // 动态接受，需要指定包名
        intent.setPackage(pkgName);

        intent.putExtra("extra_broadcast_action_userentity_key", Base64Helper
                .base64Encode(UserEntity.toJson(entity)));
        UCLogUtil.i(TAG, "send login fail broadcast  code = " + resultCode);
        sendBroadcast(context, intent);
    }

    public static void sendModifyUserNameBroadcast(Context context, String oldName, String name) {
        // Returns without broadcasting when the running app's package equals the value returned by
        // getPkgnameUcHeytapXor8.
        if (UCHeyTapCommonProvider.getPkgnameUcHeytapXor8().equals(BaseApp.mContext.getPackageName())) {
            return;
        }
        // No package is set on this intent, unlike the login broadcasts. Both the old and new
        // names are Base64-encoded.
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_MODIFY_NAME);
        intent.putExtra("UserName", Base64Helper.base64Encode(name));
        intent.putExtra("OldUserName", Base64Helper.base64Encode(oldName));
        UCLogUtil.i(TAG, "sendModifyUserNameBroadcast");
        sendBroadcast(context, intent);
    }

    public static void sendChangeAvatarBroadcast(Context context, int loginType, String pkgName, String newAvatar) {
        // Three guards run in order: the runtime ROM version code must equal 5, the app must not
        // be the package checked above, and the target package must be non-empty.
        if (UCRuntimeEnvironment.mRomVersionCode != 5) {
            return;
        }
        if (UCHeyTapCommonProvider.getPkgnameUcHeytapXor8().equals(BaseApp.mContext.getPackageName())) {
            return;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_CHANGE_AVATAR);
        // 动态接受，需要指定包名
        intent.setPackage(pkgName);
        intent.putExtra(NewConstants.EXTRA_BROADCAST_USERCENTER_CHANGE_AVATAR, newAvatar);
        // The login type and avatar string are passed as-is, without Base64 encoding.
        intent.putExtra(NewConstants.EXTRA_BROADCAST_USERCENTER_LOGIN_DATA, loginType);
        UCLogUtil.i(TAG, "send change avatar broadcast to pkg name = " + pkgName);
        sendBroadcast(context, intent);
    }

    public static void SendLogoutActionToCloudPkg(Context context) {
        if (UCHeyTapCommonProvider.getPkgnameUcHeytapXor8().equals(BaseApp.mContext.getPackageName())) {
            return;
        }
        // A fresh intent is built and targeted for each cloud package. Each one carries the
        // Base64-encoded PublicContext.USERCENTRT_PKG_NAGE under the aescoder key extra.
        for (String name : PackageNameProvider.CLOUT_PKG_NAMES) {
            Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGOUT);
            intent.putExtra(NewConstants.EXTRA_BROADCAST_USERCENTER_AESCODER_KEY,
                    Base64Helper.base64Encode(PublicContext.USERCENTRT_PKG_NAGE));
            UCLogUtil.i(TAG, "send change new logout broadcast to pkg name = " + name);
            intent.setPackage(name);
            sendBroadcast(context, intent);
        }
        // A single component-safe logout broadcast follows after all the per-package sends.
        sendComponentSafeBroadcast(context, buildComponentSafeLogoutAction());
    }

    /**
     * @param oldName
     * @param name
     * @return
     */
    public static Intent buildComponentSafeModifyNameAction(String oldName, String name) {
        // Only builds the intent; the caller must send it. The extras match
        // sendModifyUserNameBroadcast under a component-safe action.
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_MODIFY_NAME_COMPONENT_SAFE);
        intent.putExtra("UserName", Base64Helper.base64Encode(name));
        intent.putExtra("OldUserName", Base64Helper.base64Encode(oldName));
        return intent;
    }

    public static Intent buildComponentSafeLoginAction(String pkgName, UserEntity entity,
                                                       boolean isNeedCallback) {

        Intent loginIntentSafe = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGIN_COMPONENT_SAFE);
        // 是否需要回调
        loginIntentSafe.putExtra("extra_broadcast_action_userentity_key_need_callback", isNeedCallback);
        loginIntentSafe.putExtra("extra_broadcast_action_userentity_key", Base64Helper
                .base64Encode(UserEntity.toJson(entity)));

        // The intent is limited to the package that logged in, the same as the plain login
        // broadcast.
        loginIntentSafe.setPackage(pkgName);

        return loginIntentSafe;
    }

    public static void sendComponentSafeLoginSuccess(String autoLoginValue) {
        // Sent through BaseApp.mContext rather than a caller's context, with no target package. It
        // carries only the auto-login value, not a user entity.
        Intent loginIntentSafe = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGIN_COMPONENT_SAFE);
        loginIntentSafe.putExtra("extra_action_auto_login_key", autoLoginValue);
        sendComponentSafeBroadcast(BaseApp.mContext, loginIntentSafe);
    }

}

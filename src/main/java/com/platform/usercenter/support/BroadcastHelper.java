/*
 * Sends account broadcasts, either plain or restricted to receivers that hold the component-safe
 * permission. Each sender adds a background-receiver flag on Android O and later when the intent
 * is not addressed to this app's own package. Logout sends two intents in order: a plain logout
 * action, then a permission-guarded one. Both carry the Base64-encoded package name and the
 * clean-data flag. Two senders return early without sending when BaseApp's package equals the
 * value from UCHeyTapCommonProvider.getPkgnameUcHeytapXor8().
 */
package com.platform.usercenter.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.util.Base64Helper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.support.webview.NewConstants;
import com.platform.usercenter.support.webview.PackageNameProvider;
import com.platform.usercenter.ultro.PublicContext;

public class BroadcastHelper {

    public static final String TAG = BroadcastHelper.class.getSimpleName();

    /**
     * 组件安全广播所需的权限
     */
    public static final String BROADCAST_OPPO_PERMISSION_COMPONENT_SAFE = UCHeyTapConstantProvider.getComponentSafe();

    /**
     * 退出账户老广播;
     */
    public static final String BROADCAST_OLD_LOGOUT = "com.oppo.usercenter.intent.logout";

    /**
     * Passed straight to Intent.addFlags. The send helpers below add it only on API 26 (O) and
     * above.
     */
    public static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x1000000;

    /**
     * 发往其他应用的广播添加参数：FLAG_RECEIVER_INCLUDE_BACKGROUND
     */
    public static void sendBroadcast(Context context, Intent intent) {
        // An intent with no package, or one aimed at another package, gets the flag. An intent set
        // explicitly to this app's package is sent unchanged.
        String packageName = intent.getPackage();
        if (TextUtils.isEmpty(packageName) || !TextUtils.equals(context.getPackageName(), packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
            }
        }
        context.sendBroadcast(intent);
    }

    /**
     * 带权限发送组件安全广播; 添加参数：FLAG_RECEIVER_INCLUDE_BACKGROUND
     */
    public static void sendComponentSafeBroadcast(Context context, Intent intent) {
        // In that package the method returns at once and nothing is sent. The package checks use
        // BaseApp.mContext, while the send itself uses the context argument.
        if (UCHeyTapCommonProvider.getPkgnameUcHeytapXor8().equals(BaseApp.mContext.getPackageName())) {
            return;
        }
        String packageName = intent.getPackage();
        if (TextUtils.isEmpty(packageName) || !TextUtils.equals(BaseApp.mContext.getPackageName(), packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
            }
        }
        // Only receivers holding the component-safe permission constant get this broadcast.
        context.sendBroadcast(intent, BROADCAST_OPPO_PERMISSION_COMPONENT_SAFE);
    }

    /**
     * 带权限发送组件安全广播，不做包名过滤; FLAG_RECEIVER_INCLUDE_BACKGROUND
     */
    public static void sendComponentSafeBroadcastHT(Context context, Intent intent) {
        // Same steps as sendComponentSafeBroadcast without the early package return, so it also
        // sends from that package.
        String packageName = intent.getPackage();
        if (TextUtils.isEmpty(packageName) || !TextUtils.equals(BaseApp.mContext.getPackageName(), packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
            }
        }
        context.sendBroadcast(intent, BROADCAST_OPPO_PERMISSION_COMPONENT_SAFE);
    }


    /**
     * Passes BaseApp.mContext instead of the argument, and clean-data false.
     */
    public static void sendLogoutBroadcast(Context context) {
        sendLogoutBroadcast(BaseApp.mContext, false);
    }

    /**
     * 发送退出账户的广播
     *
     * @param isSwith 是否清除数据
     */
    public static void sendLogoutBroadcast(Context context, boolean isSwith) {
        // A null context stops both sends. The first intent still goes out through
        // BaseApp.mContext, and only the second uses the argument.
        if (context == null) {
            return;
        }
        Intent _intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGOUT);
        _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _intent.putExtra(NewConstants.EXTRA_BROADCAST_USERCENTER_AESCODER_KEY, Base64Helper.base64Encode
                (PublicContext.USERCENTRT_PKG_NAGE));
        _intent.putExtra(NewConstants.EXTRA_BROADCAST_USERCENTER_CLEAN_DATA, isSwith);
        sendBroadcast(BaseApp.mContext, _intent);

        // The second broadcast gets the same clean-data extra. Because it passes through
        // sendComponentSafeBroadcast, in the excluded package only the first broadcast is sent.
        Intent intent = buildComponentSafeLogoutAction();
        intent.putExtra(NewConstants.EXTRA_BROADCAST_USERCENTER_CLEAN_DATA, isSwith);
        sendComponentSafeBroadcast(context, intent);

        UCLogUtil.i(TAG, "send logout broadcast ");
    }

    /**
     * Carries only the encoded package-name extra. Callers add any other extras themselves, as
     * sendLogoutBroadcast does with the clean-data flag.
     */
    public static Intent buildComponentSafeLogoutAction() {
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGOUT_COMPONENT_SAFE);
        intent.putExtra(NewConstants.EXTRA_BROADCAST_USERCENTER_AESCODER_KEY, Base64Helper.base64Encode
                (PublicContext.USERCENTRT_PKG_NAGE));
        return intent;
    }

    /**
     * 往有清除需求的app发送账号被清空的广播
     */
    public static void SendOldLogoutActionToPkg(Context context) {
        if (UCHeyTapCommonProvider.getPkgnameUcHeytapXor8().equals(BaseApp.mContext.getPackageName())) {
            return;
        }
        // A new Intent is built on each pass, so each one targets exactly one package from
        // CLOUT_PKG_NAMES. Names other than this app's own package get the background flag on O
        // and later.
        for (String mCloutPkgName : PackageNameProvider.CLOUT_PKG_NAMES) {
            Intent _intent = new Intent(BROADCAST_OLD_LOGOUT);
            UCLogUtil.i(TAG, "send change old logout broadcast to pkg name = " + mCloutPkgName);
            _intent.setPackage(mCloutPkgName);
            sendBroadcast(context, _intent);
        }
    }
}

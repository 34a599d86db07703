/*
 * Static entry points that open the account screens (login, register, logout dialog and
 * re-sign-in) and read the stored default account from NewDBHandlerHelper. The login, register and
 * re-sign-in starters wrap the caller's Handler in a Messenger under
 * "EXTRA_KEY_ACCOUNT_OPERATE_MESSENGER", so the started screen has a channel back to that Handler.
 * Every starter adds FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity, because Android
 * refuses to start an activity from a non-Activity context without it. The two name getters return
 * an empty string unless a default account with a non-empty auth token exists.
 */
package com.platform.usercenter.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;

import com.platform.usercenter.account.presentation.login.UserCenterLoginActivity;
import com.platform.usercenter.account.presentation.login.UserCenterRefreshActivity;
import com.platform.usercenter.account.presentation.logout.LogoutDialogActivity;
import com.platform.usercenter.account.presentation.register.UserCenterRegisterActivity;
import com.platform.usercenter.common.helper.HmacHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.ultro.PublicContext;

public class OperateDispatcher {

    /**
     * Opens the login screen marked as launched from the SDK, and passes isShowOpnlues through
     * unchanged under "extra_is_show_opnlues_key".
     */
    public static void startLogin(Context context, Handler handler, boolean isShowOpnlues) {
        Intent intent = new Intent();
        intent.setClass(context, UserCenterLoginActivity.class);
        intent.putExtra("extra_activity_from_sdk_key", true);
        intent.putExtra("extra_is_show_opnlues_key", isShowOpnlues);
        Messenger messenger = new Messenger(handler);
        intent.putExtra("EXTRA_KEY_ACCOUNT_OPERATE_MESSENGER", messenger);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startRegister(Context context, Handler handler) {
        Intent intent = new Intent();
        intent.setClass(context, UserCenterRegisterActivity.class);
        intent.putExtra("extra_activity_from_sdk_key", true);
        Messenger messenger = new Messenger(handler);
        intent.putExtra("EXTRA_KEY_ACCOUNT_OPERATE_MESSENGER", messenger);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns without opening anything when there is no default account or its accountName is
     * empty. Otherwise the name is handed to the dialog, with the clean-data flag set to false.
     */
    public static void startLogout(Context context) {
        DBAccountEntity userAccount = NewDBHandlerHelper.getDefaultAccount();
        if (userAccount == null || TextUtils.isEmpty(userAccount.accountName)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, LogoutDialogActivity.class);
        intent.putExtra("activity_extra_key_flag_clean_data", false);
        intent.putExtra("extra_activity_from_sdk_key", true);
        intent.putExtra("activity_extra_key_username",
            userAccount.accountName);

        // The fixed string is signed by HmacHelper.hmacSign together with the usercenter package
        // name constant, and the result travels as the "packageTag" extra.
        String hash = "hyriAFoQRxaWCF19tyH9OD6XRni2ljbDZZD9ux3LoDchN5NN3LVv6W3g1JaOqKIIfdrOhTEtHdkOJTWSuSYqsCQQDwkSF2W2aqgnQBTqm1UmQoomh7kOCpCVQBLx5W4NngW6+JTxyZbWRcCEAH+clCy8rMEkcwYv9XbhDAF3paRwMEgWAOXKjlmCwa/gXFgIVLxoYqxuSTcqVoMQsUV/NBF6wQo";
        String sign = HmacHelper.hmacSign(hash, PublicContext.USERCENTRT_PKG_NAGE);
        intent.putExtra("packageTag", sign);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 重新登录
     */
    public static void startResignin(Context context, Handler handler) {
        // Unlike login and register, this Intent carries no "extra_activity_from_sdk_key" flag.
        Intent intent = new Intent();
        intent.setClass(context, UserCenterRefreshActivity.class);
        Messenger messenger = new Messenger(handler);
        intent.putExtra("EXTRA_KEY_ACCOUNT_OPERATE_MESSENGER", messenger);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns showUserName, the display name, while getUserName returns accountName. An account
     * without an auth token counts as signed out for both.
     */
    public static String getAccountName(Context context, String packageName) {
        DBAccountEntity userAccount = NewDBHandlerHelper.getDefaultAccount();
        if (userAccount != null && !TextUtils.isEmpty(userAccount.authToken)) {
            return userAccount.showUserName;
        } else {
            return "";
        }
    }


    public static String getUserName(Context context, String packageName) {
        DBAccountEntity userAccount = NewDBHandlerHelper.getDefaultAccount();
        if (userAccount != null && !TextUtils.isEmpty(userAccount.authToken)) {
            return userAccount.accountName;
        } else {
            return "";
        }
    }
}

/*
 * Reacts to user-center account broadcasts. On a logout action it clears the login state and the
 * per-token user-data cache. On a rename it Base64-decodes the old and new names, and it replaces
 * the in-memory user name only when the old name matches the name the account provider currently
 * reports. On a login action it clears the cache first, then decodes a Base64 JSON UserEntity from
 * the extras. It saves the login state for the success code, only logs cancel or fail, and logs
 * out when no entity can be built. Any exception while reading the extras ends handling silently.
 */
package com.nearme.wallet.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.utils.app.UserCenterOperateReceiver;
import com.nearme.aidl.UserEntity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.common.hepler.Base64Helper;
import com.platform.usercenter.support.webview.NewConstants;

public class AccountOperateReceiver extends UserCenterOperateReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogUtil.w(AccountConstants.TAG, String.valueOf(action));
        // A null or empty action is logged as "null" or blank and ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Either of the two logout action strings leads to the same cleanup.
        if ("com.oppo.usercenter.account_logout".equals(action)
                || "com.heytap.usercenter.account_logout".equals(action)) {
            // 登出
            AccountManager.getInstance().logout();
            // Runs after logout, so the user-data cache is emptied while the auth token is already
            // null.
            AccountUtils.clearUserData();
        } else if (NewConstants.BROADCAST_USERCENTER_ACCOUNT_MODIFY_NAME.equals(action)) {
            //修改用户名
            if (intent != null) {
                try {
                    String oldUserName = intent.getStringExtra("OldUserName");
                    String userName = intent.getStringExtra("UserName");
                    String oldUserNameDecode = Base64Helper.base64Decode(oldUserName);
                    // The decoded old name must equal the name from
                    // AccountPrefUtils.getNameByProvider; a rename for some other account is
                    // ignored.
                    if (!TextUtils.isEmpty(oldUserNameDecode)
                            && oldUserNameDecode.equals(
                            AccountPrefUtils.getNameByProvider(context))) {
                        String userNameDecode = Base64Helper.base64Decode(userName);
                        if (!TextUtils.isEmpty(userNameDecode)) {
                            // Only the in-memory name changes. KEY_LAST_LOGIN_USER_NAME keeps the
                            // old name, so a later saveLoginState with the new name sees a
                            // mismatch and routes a login.
                            AccountManager.getInstance().userName = userNameDecode;
                        }
                    }
                } catch (Exception e) {
                    // A failure in Base64 decoding or the provider lookup drops the broadcast with
                    // no state change.
                    return;
                }
            }
        } else if ("com.heytap.usercenter.account_login".equals(action)
                || NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGIN.equals(action)) {
            //登录
            AccountUtils.clearUserData();
            if (intent != null) {
                try {
                    String jsonString = intent.getStringExtra(
                            AccountConstants.BROADCAST_ACTION_USERENTITY_KEY);

                    // With no extra, nothing else happens, but the cache was already cleared
                    // above.
                    if (!TextUtils.isEmpty(jsonString)) {
                        // The extra holds the Base64 of the entity's JSON form, so it is decoded
                        // before UserEntity.fromGson parses it.
                        UserEntity userEntity = UserEntity.fromGson(
                                Base64Helper.base64Decode(jsonString));

                        if (null != userEntity) {
                            if (userEntity.getResult()
                                    == AccountConstants.UC_ACCOUNT_LOGIN_SUCCESS) {
                                LogUtil.w(AccountConstants.TAG, "result:success");
                                AccountManager.getInstance().saveLoginState(
                                        userEntity.getAuthToken(), userEntity.getUsername());
                            } else if (userEntity.getResult()
                                    == AccountConstants.UC_ACCOUNT_CANCEL_LOGIN) {
                                // Unlike LoginHandler, cancel and any other code are only logged
                                // here, and the stored login state is left as it was.
                                LogUtil.w(AccountConstants.TAG, "result:cancel");
                            } else {
                                LogUtil.w(AccountConstants.TAG, "result:fail");
                            }
                        } else {
                            //账号信息解析失败，按登出处理
                            AccountManager.getInstance().logout();
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}

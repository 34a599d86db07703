/*
 * Registers an AccountLogoutReceiver on the given Context for the same two actions that the
 * receiver checks; logoutAction is read once from UCHeyTapAccountProvider when the class loads and
 * is shared with the receiver.
 */
package com.heytap.msp.account.receiver;

import android.content.Context;
import android.content.IntentFilter;

import com.heytap.usercenter.accountsdk.utils.UCHeyTapAccountProvider;

/**
 * <p>
 * 账号注销广播注册器
 */
public final class AccountLogoutReceiverRegistrar {
    public static final String logoutAction = UCHeyTapAccountProvider.getProviderUsercenterAccountLogoutXor8();
    public static void register(Context context, AccountLogoutReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(logoutAction);
        intentFilter.addAction("com.heytap.usercenter.account_logout");
        context.registerReceiver(receiver, intentFilter);
    }
}

/*
 * Holds the log tag, the intent extra key and the two result codes that the broadcast receiver and
 * LoginHandler compare a UserEntity result against.
 */
package com.nearme.wallet.account;

public final class AccountConstants {
    public static final String CACHE_KEY = "account";
    /**
     * Log tag used by AccountOperateReceiver.
     */
    static final String TAG = "EVENT_AccountOperateReceiver";
    /**
     * Name of the intent extra that carries the Base64-encoded JSON of a UserEntity in login
     * broadcasts.
     */
    static final String BROADCAST_ACTION_USERENTITY_KEY = "extra_broadcast_action_userentity_key";
    static final int UC_ACCOUNT_LOGIN_SUCCESS = 30001001;
    static final int UC_ACCOUNT_CANCEL_LOGIN = 30001004;
}

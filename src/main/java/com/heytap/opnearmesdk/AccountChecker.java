package com.heytap.opnearmesdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.tools.XORUtils;

/**
 * Finds the phone-maker account on the device in the system account list.
 */
final class AccountChecker {

    /** The system account type of the maker's account (a hidden constant, handed over as is). */
    static final String ACCOUNT_TYPE = XORUtils.encrypt("", 8);

    private AccountChecker() {
    }

    /** The first account of that type, or null when there is none (or the type is not known). */
    static Account getAccount(Context context) {
        if (context == null || TextUtils.isEmpty(ACCOUNT_TYPE)) {
            return null;
        }
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
            return accounts != null && accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}

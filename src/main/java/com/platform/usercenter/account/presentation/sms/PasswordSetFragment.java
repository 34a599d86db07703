package com.platform.usercenter.account.presentation.sms;

import android.os.Bundle;

import com.platform.usercenter.account.presentation.register.RegisterSetPwdFragment;

/**
 * The SMS registration's password step: the registration password page for the verified phone
 * number (arguments "processToken", "mobile", "countryCallingCode" of the SMS screen's step 3).
 */
public class PasswordSetFragment extends RegisterSetPwdFragment {

    public static PasswordSetFragment newInstance(Bundle data) {
        Bundle source = data == null ? new Bundle() : data;
        Bundle args = new Bundle();
        args.putString("EXTRA_REGITSER_PROCESSTOKEN", source.getString("processToken"));
        args.putString("EXTRA_REGITSER_NAME", source.getString("mobile"));
        args.putString("EXTRA_REGITSER_COUNTRYCALLINGCODE", source.getString("countryCallingCode"));
        args.putBoolean("EXTRA_REGITSER_TYPE_ISEMAIL", false);
        args.putBoolean("EXTRA_REGISTER_FROM_ONEKEY", false);
        PasswordSetFragment fragment = new PasswordSetFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

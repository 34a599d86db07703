package com.platform.usercenter.account.presentation.sms;

import android.os.Bundle;

import com.platform.usercenter.account.presentation.register.QuickRegisterPresenter;
import com.platform.usercenter.account.presentation.register.RegisterSetPwdFragment;

/**
 * The password step of the registration with a phone number or an e-mail address outside
 * mainland China (arguments "processToken", "account", "phoneCountryCode", "type" of the SMS
 * screen's step 17; type "mobile" for a phone number, anything else for e-mail).
 */
public class PasswordSetForeignFragment extends RegisterSetPwdFragment {

    public static PasswordSetForeignFragment newInstance(Bundle data) {
        Bundle source = data == null ? new Bundle() : data;
        boolean isEmail = !"mobile".equals(source.getString("type"));
        Bundle args = new Bundle();
        args.putString("EXTRA_REGITSER_PROCESSTOKEN", source.getString("processToken"));
        args.putString("EXTRA_REGITSER_NAME", source.getString("account"));
        args.putString("EXTRA_REGITSER_COUNTRYCALLINGCODE", isEmail ? "" : source.getString("phoneCountryCode"));
        args.putBoolean("EXTRA_REGITSER_TYPE_ISEMAIL", isEmail);
        args.putBoolean("EXTRA_REGISTER_FROM_ONEKEY", false);
        PasswordSetForeignFragment fragment = new PasswordSetForeignFragment();
        fragment.setArguments(args);
        // As the register screen does for its password step, the presenter binds itself to the fragment.
        new QuickRegisterPresenter(fragment);
        return fragment;
    }
}

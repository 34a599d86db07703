package com.platform.usercenter.account.presentation.sms;

import android.os.Bundle;

/**
 * The SMS code sign-in entry page (the SMS screen's step 10): the phone number page of the SMS
 * sign-in, started from within the app rather than from the open SDK.
 */
public class SmsVerifyCodeLoginFragment extends SmsLoginFragment {

    public static SmsVerifyCodeLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_OPEN_SDK, false);
        SmsVerifyCodeLoginFragment fragment = new SmsVerifyCodeLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

package com.platform.usercenter.account.presentation.sms;

import android.os.Bundle;

/**
 * The SMS code page for a phone number of the SMS sign-in (arguments "processToken", "mobile",
 * "countryCallingCode" of the SMS screen's step 11): the code page of the phone/e-mail flow for a
 * phone number, continuing to the registration password when the code checks out.
 */
public class SmsInputVerifyCodeFragment extends SmsInputVerifyCodeForeignFragment {

    public static SmsInputVerifyCodeFragment newInstance(Bundle data) {
        Bundle source = data == null ? new Bundle() : data;
        Bundle args = new Bundle();
        args.putString("type", "mobile");
        args.putString("nextStep", "REGISTER");
        args.putString("processToken", source.getString("processToken"));
        args.putString("account", source.getString("mobile"));
        args.putString("phoneCountryCode", source.getString("countryCallingCode"));
        SmsInputVerifyCodeFragment fragment = new SmsInputVerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

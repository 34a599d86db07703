package com.platform.usercenter.account.presentation.sms;

import android.os.Bundle;

/**
 * The second check of a sign-in by a code sent to the account's phone: the code page of the SMS
 * flow for a phone number; the process token comes with the sign-in verification event.
 */
public class TelLoginVerifyFragment extends SmsInputVerifyCodeForeignFragment {

    public static TelLoginVerifyFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("type", "mobile");
        TelLoginVerifyFragment fragment = new TelLoginVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

package com.platform.usercenter.account.presentation.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.sms.SmsLoginActivity;
import com.platform.usercenter.support.ui.BaseCommonActivity;

/**
 * The "choose how to sign in" screen: a transparent host for MulChooseLoginFragment (one-key,
 * SMS code, account and password). The one-key dialog it opens sends the user on from here when
 * the number is already registered (sign in) or not yet (register).
 */
public class MulChooseLoginActivity extends BaseCommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MulChooseLoginFragment.show(this);
        }
    }

    /** The number is registered: offers to sign in with it. */
    public void showGotoLoginDialog(String countryCode, String maskedMobile) {
        if (isFinishing()) {
            return;
        }
        String title = String.format(getString(R.string.quick_goto_signin), countryCode, maskedMobile);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.goto_signin_soon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent loginIntent = new Intent(MulChooseLoginActivity.this, UserCenterLoginActivity.class);
                        loginIntent.putExtra("EXTRA_KEY_PARSE_PARAMS", false);
                        startActivity(loginIntent);
                    }
                })
                .show();
    }

    /**
     * The number is not registered: offers to register it; the SMS screen continues with the
     * terms and the password (its step 19) using the process token of the check.
     */
    public void showGotoRegsDialog(final String countryCallingCode, final String mobile, final String processToken) {
        if (isFinishing()) {
            return;
        }
        String title = String.format(getString(R.string.telphone_not_regs_and_goto_regs), countryCallingCode, mobile);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.onekey_goto_regs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MulChooseLoginActivity.this, SmsLoginActivity.class);
                        intent.putExtra(SmsLoginActivity.SWITCHSTEP, 19);
                        intent.putExtra("processToken", processToken);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("countryCallingCode", countryCallingCode);
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }
}

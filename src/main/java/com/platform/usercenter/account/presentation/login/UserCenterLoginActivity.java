/*
 * Builds a sign-in form in code (account field, password field, a sign-in button and a link to the
 * SMS sign-in) and sends the typed credentials through LoginProtocol. login() checks both fields,
 * splits an optional leading calling code off a phone number and starts the request. The callback
 * passes the response to onLoginResponse, which on success marks mLoginDone, builds the
 * UserEntity, notifies success and finishes. On failure it shows the server's message or a client
 * failure status. mLoginDone links onLoginResponse and onDestroy, so only a screen that finishes
 * without a successful sign-in reports a failure.
 */
package com.platform.usercenter.account.presentation.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.aidl.UserEntity;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.login.LoginProtocol;
import com.platform.usercenter.account.presentation.UserCenterOperateActivity;
import com.platform.usercenter.account.presentation.sms.SmsLoginActivity;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.network.INetResult;

/**
 * Signing in with an account (phone number or e-mail) and its password. The result goes back to
 * the caller's Messenger (see UserCenterOperateActivity) and the screen closes on success.
 * The SMS code sign-in is one tap away.
 */
public class UserCenterLoginActivity extends UserCenterOperateActivity {

    /** The calling code used for phone numbers typed without one. */
    private static final String DEFAULT_CALLING_CODE = "+86";

    /**
     * Its trimmed text is sent as the account. Any "@" in it makes the request an e-mail sign-in.
     */
    private EditText mAccountView;
    private EditText mPasswordView;
    /**
     * Set only in onLoginResponse's success branch; onDestroy reads it so that a successful
     * sign-in is not followed by a failure notice.
     */
    private boolean mLoginDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.uc_login_way_account);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // 24 dp converted to pixels, e.g. density 2.0 gives 48 px; the SMS link below uses half of
        // it as its top padding.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);

        mAccountView = new EditText(this);
        mAccountView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mAccountView.setHint(R.string.uc_login_account_hint);
        form.addView(mAccountView);

        mPasswordView = new EditText(this);
        mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordView.setHint(R.string.uc_logout_password_hint);
        form.addView(mPasswordView);

        Button login = new Button(this);
        login.setText(R.string.goto_signin_soon);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        form.addView(login);

        TextView smsLogin = new TextView(this);
        smsLogin.setText(R.string.uc_login_way_sms);
        smsLogin.setPadding(0, padding / 2, 0, 0);
        smsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserCenterLoginActivity.this, SmsLoginActivity.class));
            }
        });
        form.addView(smsLogin);

        // The form goes into the base class's content layout when there is one; otherwise it
        // becomes the whole content view.
        if (mContentLayout != null) {
            mContentLayout.addView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(form);
        }
    }

    private void login() {
        String account = mAccountView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        if (TextUtils.isEmpty(account)) {
            mAccountView.setError(getString(R.string.uc_login_account_hint));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.uc_logout_password_hint));
            return;
        }
        // A phone number is anything without "@", so no further format check is made here.
        boolean isEmail = account.contains("@");
        String callingCode = DEFAULT_CALLING_CODE;
        // The split needs both a leading "+" and a space. "+85212345678" has no space, so it is
        // sent whole with the default "+86".
        if (!isEmail && account.startsWith("+") && account.contains(" ")) {
            // "+852 12345678": the calling code is given before the number.
            callingCode = account.substring(0, account.indexOf(' '));
            // Only the first space splits. The rest is trimmed, so "+852   123" gives the account
            // "123".
            account = account.substring(account.indexOf(' ') + 1).trim();
        }
        LoginProtocol.LoginParam param = new LoginProtocol.LoginParam(isEmail, account, callingCode, password,
                null, null, null);
        startRequest(false, 0);
        // hashCode() tags the request with this activity instance.
        new LoginProtocol().sendRequestByJson(hashCode(), param, GlobalReqPackageManager.getInstance().getReqAppInfo(),
                new INetResult<LoginProtocol.LoginResponse>() {
                    @Override
                    public void onSuccess(LoginProtocol.LoginResponse response) {
                        endRequest();
                        onLoginResponse(response);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        requestFail(errorCode, null);
                    }
                });
    }

    private void onLoginResponse(LoginProtocol.LoginResponse response) {
        // All three conditions are needed. A success flag without data falls through to the error
        // handling below.
        if (response != null && response.loginSuccess() && response.data != null) {
            mLoginDone = true;
            // Falls back to loginUsername when the response has no userName.
            String userName = !TextUtils.isEmpty(response.data.userName)
                    ? response.data.userName : response.data.loginUsername;
            mUserEntity = new UserEntity(30001001, "success", userName, response.data.token);
            notifyLoginSuccess();
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A server message is shown as it is; without one, the generic client failure status 6 is
        // used instead.
        if (response != null && response.error != null && !TextUtils.isEmpty(response.error.message)) {
            CustomToast.showToast(this, response.error.message);
        } else {
            clientFailStatus(6);
        }
    }

    /**
     * isFinishing() is false when the activity is only being recreated, e.g. on rotation, so no
     * failure is reported then.
     */
    @Override
    public void onDestroy() {
        // Closing the screen without signing in answers the caller with a failure.
        if (!mLoginDone && isFinishing()) {
            notifyLoginFail();
        }
        super.onDestroy();
    }
}

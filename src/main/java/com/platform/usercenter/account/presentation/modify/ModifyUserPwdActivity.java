/*
 * Lets the user set a new sign-in password after an earlier verification supplied a process token.
 * onCreate reads the user name and process token from the intent and builds a form with two
 * password fields and a submit button. submit checks the length, then that both entries match,
 * then looks up the stored token for the user. It then sends UpdateLoginPasswdProtocol with the
 * user token, the new password and the process token. On success it shows a toast, returns
 * RESULT_OK and finishes; otherwise it shows the server message or a client failure status.
 */
package com.platform.usercenter.account.presentation.modify;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.modify.UpdateLoginPasswdProtocol;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.ui.BaseCommonActivity;

/**
 * Sets a new sign-in password after the user was verified (the lock-screen check or the web
 * verification gave a process token). The new password is typed twice.
 */
public class ModifyUserPwdActivity extends BaseCommonActivity {

    public static final String EXTRA_PAGE_VERSION = "extra_page_version";
    /** The page version in which the verification is done before this page (a process token is given). */
    public static final String VALUE_PAGE_VERSION_5_6 = "5.6";
    /**
     * Read once in onCreate; without it submit stops before any request.
     */
    public static final String EXTRA_PROCESS_TOKEN = "extra_process_token";
    public static final String EXTRA_SECRET_KEY = "extra_secret_key";
    /**
     * The name whose stored token authorises the change.
     */
    private static final String EXTRA_USERNAME = "activity_extra_key_username";

    /**
     * Counted in chars: "12345" is refused, "123456" passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private String mUserName;
    private String mProcessToken;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserName = getIntent().getStringExtra(EXTRA_USERNAME);
        mProcessToken = getIntent().getStringExtra(EXTRA_PROCESS_TOKEN);
        setTitle(R.string.uc_modify_pwd_title);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        mNewPassword = passwordField(R.string.uc_modify_pwd_new_hint);
        mConfirmPassword = passwordField(R.string.uc_modify_pwd_confirm_hint);
        content.addView(mNewPassword);
        content.addView(mConfirmPassword);
        Button submit = new Button(this);
        submit.setText(R.string.uc_modify_pwd_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(submit);
        setContentView(content);
    }

    private EditText passwordField(int hint) {
        EditText field = new EditText(this);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setHint(hint);
        return field;
    }

    private void submit() {
        String password = mNewPassword.getText().toString();
        // The length is checked before the match, so a short, mismatched password shows only the
        // length error on the first field.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            mNewPassword.setError(getString(R.string.uc_modify_pwd_too_short));
            return;
        }
        // Exact comparison with no trimming, so a trailing space makes the two entries differ.
        if (!password.equals(mConfirmPassword.getText().toString())) {
            mConfirmPassword.setError(getString(R.string.uc_modify_pwd_mismatch));
            return;
        }
        // The token is looked up at submit time, not in onCreate.
        String userToken = NewDBHandlerHelper.getTokenByName(mUserName);
        // If either token is missing, failure status 2 is shown and no request is sent.
        if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(mProcessToken)) {
            clientFailStatus(2);
            return;
        }
        showLoadingDialog(false);
        UpdateLoginPasswdProtocol.Param param =
                new UpdateLoginPasswdProtocol.Param(userToken, password, mProcessToken, "");
        new UpdateLoginPasswdProtocol().sendRequestByJson(hashCode(), param,
                new INetResult<CommonResponse<UpdateLoginPasswdProtocol.Result>>() {
                    @Override
                    public void onSuccess(CommonResponse<UpdateLoginPasswdProtocol.Result> response) {
                        // The loading dialog is hidden before any of the three outcomes is shown.
                        hideLoadingDialog();
                        if (response != null && response.isSuccess()) {
                            CustomToast.showToast(ModifyUserPwdActivity.this, R.string.uc_modify_pwd_success);
                            setResult(RESULT_OK);
                            finish();
                        } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                            CustomToast.showToast(ModifyUserPwdActivity.this, response.getMessage());
                        } else {
                            clientFailStatus(6);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        clientFailStatus(errorCode);
                    }
                });
    }
}

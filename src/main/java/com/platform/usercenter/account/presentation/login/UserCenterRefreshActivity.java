package com.platform.usercenter.account.presentation.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;

import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.ui.BaseCommonActivity;

/**
 * Signing in again when the stored token is no longer valid: asks the signed-in account's
 * password (RefreshTokenControl) and answers the caller's Messenger. Without a signed-in account
 * the normal sign-in screen opens instead, with the same Messenger.
 */
public class UserCenterRefreshActivity extends BaseCommonActivity {

    private static final String EXTRA_MESSENGER = "EXTRA_KEY_ACCOUNT_OPERATE_MESSENGER";

    private RefreshTokenControl mRefreshTokenControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Messenger messenger = getIntent().getParcelableExtra(EXTRA_MESSENGER);
        DBAccountEntity account = NewDBHandlerHelper.getDefaultAccount();
        if (account == null || TextUtils.isEmpty(account.accountName)) {
            Intent login = new Intent(this, UserCenterLoginActivity.class);
            login.putExtra("extra_activity_from_sdk_key", true);
            login.putExtra(EXTRA_MESSENGER, messenger);
            startActivity(login);
            finish();
            return;
        }
        String showName = TextUtils.isEmpty(account.showUserName) ? account.accountName : account.showUserName;
        mRefreshTokenControl = new RefreshTokenControl(this, showName, account.accountName, messenger);
        mRefreshTokenControl.checkAndShowRefreshDialog();
    }

    @Override
    public void onBackPressed() {
        if (mRefreshTokenControl != null) {
            mRefreshTokenControl.clickCancel();
        } else {
            super.onBackPressed();
        }
    }
}

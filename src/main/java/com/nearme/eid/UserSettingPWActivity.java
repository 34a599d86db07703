/*
 * Sets a six-digit payment PIN in two rounds. The first full entry goes to the presenter for a
 * rule check, and the second is compared with the first and, on a match, submitted with setPin.
 * The presenter answers through showPinRuleResult, showPinSetSuccess or showPinSetFailed. After
 * success the screen opens the secret-question page with request 20002, and when that returns
 * RESULT_OK it reports 20007 to its own caller before finishing. Whether firstPasswordBytes is
 * null decides which round an entry belongs to.
 */
package com.nearme.eid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.mvp.EidPresenter;
import com.nearme.eid.mvp.PinSettingContract;
import com.nearme.router.Router;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.ui.PasswordMaskWatcher;
import com.nearme.wallet.ui.TipDialog;

import java.util.LinkedList;

public class UserSettingPWActivity extends EidBaseActivity implements
        PinSettingContract.PinSettingView {

    private PassWordEditText passwordEdit;
    private TextView descriptionView;
    private NearToolbar toolbar;
    private String firstPassword;
    private TextView forgetPswView;
    /**
     * Null means the next six digits are the first entry; non-null means they are the
     * confirmation.
     */
    private LinkedList<Byte> firstPasswordBytes;
    private LinkedList<Byte> secondPasswordBytes;
    /**
     * Reports the digit count on every change and supplies the entered bytes and the content JSON.
     */
    private PasswordMaskWatcher passwordInputHelper;


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_setting_password;
    }


    @Override
    public void initData() {

    }

    @Override
    public void finish2() {
        passwordEdit = findViewById(R.id.pwetSetting);
        descriptionView = findViewById(R.id.tvDescription);
        toolbar = findViewById(R.id.tbPaySetting);
        forgetPswView = findViewById(R.id.tvForgetPsw);
        forgetPswView.setVisibility(View.GONE);
        // The toolbar becomes the action bar with its up arrow hidden, so the toolbar offers no
        // way back.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setIsTitleCenterStyle(true);
        toolbar.setTitle(R.string.set_pay_password);
        descriptionView.setText(getString(R.string.pay_setting_detail));

        // 设置密码需要2次录入
        // 模拟输入框点击，使可以直接输入密码
        passwordEdit.getEditText().setFocusable(true);
        passwordEdit.getEditText().setFocusableInTouchMode(true);
        passwordEdit.getEditText().requestFocus();
        // Asks for the soft keyboard to be shown when the window gains focus, matching the focus
        // request above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The null check keeps a single watcher if finish2 runs again; a second TextWatcher on the
        // same field would report every keystroke twice.
        if (passwordInputHelper == null) {
            passwordInputHelper = new PasswordMaskWatcher(passwordEdit.getEditText(), (byte) 0);
            passwordEdit.addTextWatcher(passwordInputHelper);
        }

        passwordInputHelper.setListener(new PasswordMaskWatcher.CountListener() {
            @Override
            public void onCountChanged(int count) {
                // 输满6位后：首次校验规则，第二次比对并提交
                if (count < 6) {
                    return;
                }
                // The bytes are saved before checkPinRule, so a confirmation typed later has
                // something to compare against. If the rule check fails, showPinRuleResult clears
                // them again.
                if (firstPasswordBytes == null) {
                    firstPasswordBytes = passwordInputHelper.getByteList();
                    ((PinSettingContract.PinSettingPresenter) presenter).checkPinRule(UserSettingPWActivity.this,
                            passwordInputHelper.getContentJson());
                } else {
                    secondPasswordBytes = passwordInputHelper.getByteList();
                    // On a mismatch only the second entry is dropped and the first is kept, so the
                    // user retypes only the confirmation. For example, a first entry of 123456 and
                    // a second of 123457 give the toast, and the next entry is compared with
                    // 123456 again.
                    if (((PinSettingContract.PinSettingPresenter) presenter).comparePin(firstPasswordBytes, secondPasswordBytes)) {
                        hideSoftInput(passwordEdit);
                        ((PinSettingContract.PinSettingPresenter) presenter).setPin(UserSettingPWActivity.this,
                                passwordInputHelper.getContentJson());
                    } else {
                        secondPasswordBytes = null;
                        passwordEdit.setText("");
                        ToastUtil.getInstance(UserSettingPWActivity.this).showShort("两次密码不一致");
                    }
                }
            }
        });
        // Starts the screen with an empty field after the listener is attached.
        passwordEdit.clear();
    }

    @Override
    protected String getPageId() {
        return "Wallet_001004 007 ";
    }

    @Override
    public EidPresenter createPresenter() {
        return new PinSettingContract.PinSettingPresenterImpl(this);
    }

    @Override
    public void showPinRuleResult(boolean success, String description) {
        passwordEdit.clear();
        // On failure firstPasswordBytes returns to null, so the next six digits go through
        // checkPinRule again as a first entry.
        if (success) {
            descriptionView.setText(getString(R.string.enter_pay_psw_again));
        } else {
            new TipDialog(this).setTitle(description).show();
            firstPassword = "";
            firstPasswordBytes = null;
            passwordEdit.setText("");
        }
    }

    @Override
    public void showPinSetSuccess(String uniqueId) {
        passwordEdit.clear();
        LogUtil.d(TAG, "SetPSWListener ---success set password to the server's cache，" +
                "then we need set secret question");
        // from_state 3 and uniqueId go to the secret-question route. The request code 20002 must
        // match the check in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putInt("from_state", 3);
        bundle.putString("uniqueId", uniqueId);
        Router.navigate(this, "/bank/settingsecret", bundle, 20002);

    }

    @Override
    public void showPinSetFailed() {
        // firstPasswordBytes is kept, so the next six digits are treated as a confirmation again.
        passwordEdit.clear();
        passwordEdit.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20002 is handled here. The screen finishes whatever that page returns, and
        // it sets 20007 only when the page returned RESULT_OK.
        if (requestCode == 20002) {
            if (resultCode == RESULT_OK) {

                // 设置成功后通知调用方
                setResult(20007);
            }
            finish();
        }
    }
}

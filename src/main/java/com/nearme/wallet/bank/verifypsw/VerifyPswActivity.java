/*
 * Full-screen payment-password entry page that hands all verification to a presenter chosen from
 * the injected stage. It builds the toolbar, the password field and a PayKeyboard, and passes
 * keyboard visibility and lifecycle events to the presenter. The View2 methods let the presenter
 * show hints, errors and loading and set a result code. The page closes without an exit animation,
 * and it also closes on screen off.
 */
package com.nearme.wallet.bank.verifypsw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.PayKeyboard;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.ui.PassWordEditText;

public class VerifyPswActivity extends BaseActivityEx implements PaymentPswVerifyContract.View2 {
    /**
     * Filled by ARouter injection in onCreate. Null, empty or "payment_psw_verify" selects the
     * payment-password presenter, and "pay_psw_verify" selects the online-payment one.
     */
    public String stage = "";
    private TextView descriptionView;
    private TextView errorHintView;
    private PayKeyboard keyboard;
    private PassWordEditText passwordEditText;
    private PaymentPswVerifyContract.Presenter presenter;
    private BroadcastReceiver screenOffReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this);
        StatusBarUtil.applyStatusBarColor(this, R.color.transparent);
        // Must run before the stage check below, since it replaces the default empty stage with
        // the intent extra.
        ARouter.getInstance().inject(this);
        setContentView(com.nearme.wallet.R.layout.layout_activity_verify_psw);
        // 根据 stage 选择校验逻辑
        if (TextUtils.isEmpty(stage) || stage.equals("payment_psw_verify")) {
            presenter = new PaymentPswVerifyPresenterImpl(this, false);
        } else if (stage.equals("pay_psw_verify")) {
            presenter = new OnlinePaymentPswVerifyPresenterImpl(this, false);
        }
        setTitle(R.string.balance_passwd_input);
        NearToolbar mToolbar = (NearToolbar) findViewById(R.id.toolbar);
        mToolbar.hideBottomDivider();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        descriptionView = findViewById(com.nearme.wallet.R.id.tvDescription);
        passwordEditText = findViewById(com.nearme.wallet.R.id.pwetSetting);
        keyboard = findViewById(com.nearme.wallet.R.id.pkbVerify);
        errorHintView = findViewById(com.nearme.wallet.R.id.tvPsdErrorHint);
        // The custom keyboard becomes the field's input method and is shown at once. Each change
        // in its visibility reaches the presenter as onDialogDismiss(visible).
        keyboard.setType(0);
        PayKeyboard.setInputMethod(passwordEditText.getEditText());
        keyboard.setKeyboardListener(new PayKeyboard.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                presenter.onDialogDismiss(visible);
            }
        });
        keyboard.attachAndShow(passwordEditText.getEditText());
        // Touching the field shows the keyboard again if it was hidden. Returning false leaves the
        // touch to the field's normal handling.
        passwordEditText.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                keyboard.attachAndShow(passwordEditText.getEditText());
                return false;
            }
        });
        // The presenter gets the launching intent only after every view it can reach through View2
        // is bound.
        presenter.onCreate(getIntent());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // A screen-off finishes the page. The receiver is removed in onDestroy.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d(TAG, "ACTION_SCREEN_OFF");
                finish();
            }
        };
        registerReceiver(screenOffReceiver, intentFilter);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final PassWordEditText getPasswordEditText() {
        return passwordEditText;
    }

    @Override
    public final void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }


    public void hideViewSoftInput(View target) {
        hideSoftInput(target);
    }

    /**
     * Delegates to finish(), so it also skips the exit animation.
     */
    public final void finish3() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources passed right after finishing suppress the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void finishWithResult(int result) {
        setResult(result);
    }

    @Override
    public final void showHint(String hint) {
        descriptionView.setText(hint);
    }

    @Override
    public final void showError(String error) {
        // Makes the error line visible; nothing in this class hides it again.
        errorHintView.setVisibility(View.VISIBLE);
        errorHintView.setText(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground calls presenter.onStart, paired with presenter.onStop in
        // onStop.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached before the screen-off receiver is removed.
        if (presenter != null) {
            presenter.detachView();
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the page first, and only then does cancelVerify notify
        // the presenter.
        super.onBackPressed();
        if (presenter != null) {
            presenter.cancelVerify();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow calls presenter.onBackPressed, not cancelVerify as hardware back
        // does, before the default handling.
        if (android.R.id.home == item.getItemId()) {
            if (presenter != null) {
                presenter.onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }
}

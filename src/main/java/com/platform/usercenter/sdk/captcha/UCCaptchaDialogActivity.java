/*
 * Deprecated captcha host that shows the page inside its own dialog-styled layout. initView, given
 * the page html, reads the size from the launching Intent, turns it into pixels and adds the
 * captcha view to the container. The close button reports a cancel, and verify success or failure
 * reaches the superclass send methods through this activity's listener methods.
 */
package com.platform.usercenter.sdk.captcha;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * @deprecated 弃用该类，使用{@link UCCaptchaDialogActivity3} 取代;
 * 类似这样使用即可 new UCCaptchaDialogActivity3.CaptchaDialog()
 * .show(getSupportFragmentManager(), "CaptchaDialog");
 */
@Deprecated
public class UCCaptchaDialogActivity extends UCCaptchaVerifyActivity implements UCVerifyCaptcha.UCCaptchaVerifyLisenter {

    private static final String KEY_SAVEINSTANCE_DIALOGSIZE = "SAVEINSTANCE_DIALOGSIZE";
    /**
     * Holds pixel values once initData has run, not the raw values from the Intent.
     */
    private CaptchaPageResponse.DialogSize mDialogSize;

    @Override
    protected void initView(final String html) {
        setContentView(R.layout.widget_captcha_dialog_layout);
        initData();
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is reported as a cancel, not as a failure.
                sendCancleResult();
            }
        });

        RelativeLayout webContainer = findViewById(R.id.web_container);
        // Only the height is passed. This activity is the verify listener, so results come back
        // through onVerifySuccess and onVerifyFail.
        View captchaView = UCVerifyCaptcha.getVerifyCaptcha().getCaptchaView(this, html, mDialogSize.dialogHeight, this);
        webContainer.addView(captchaView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // The size is stored after scaling, so the saved values are already in pixels.
            outState.putParcelable(KEY_SAVEINSTANCE_DIALOGSIZE, mDialogSize);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mDialogSize = savedInstanceState.getParcelable(KEY_SAVEINSTANCE_DIALOGSIZE);
        }
    }

    private void initData() {
        mDialogSize = getIntent().getParcelableExtra(UCCaptchaConstants.KEY_EXTRA_CAPTCHA_DIALOG_SIZE);
        if (mDialogSize == null) {
            mDialogSize = new CaptchaPageResponse.DialogSize();
        }
        // A height of zero or below falls back to a default dimension. A positive value is
        // multiplied by density, and the compound assignment truncates: 300 at density 2.625 gives
        // 787.5, stored as 787.
        if (mDialogSize.dialogHeight <= 0) {
            mDialogSize.dialogHeight = getResources().getDimensionPixelOffset(R.dimen.captcha_dialog_height_default);
        } else {
            mDialogSize.dialogHeight *= getResources().getDisplayMetrics().density;
        }
        if (mDialogSize.dialogWidth <= 0) {
            // With no width given, the full screen width in pixels is used.
            mDialogSize.dialogWidth = getResources().getDisplayMetrics().widthPixels;
        } else {
            mDialogSize.dialogWidth *= getResources().getDisplayMetrics().density;
        }
    }

    @Override
    public void onVerifySuccess(String data) {
        sendSuccessResult(data);
    }

    @Override
    public void onVerifyFail() {
        sendFailResult();
    }
}

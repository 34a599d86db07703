/*
 * Hosts a captcha page full-screen and reports its outcome to the launcher through a Messenger
 * taken from the launching Intent. onCreate reads the messenger and HTML extras, builds a WebView
 * through the UCVerifyCaptcha singleton and turns its success and failure callbacks into results.
 * Back, the Up button and, when the home-key extra is set, the home key all count as a cancel.
 * Every outcome goes through sendResult, which posts a message and finishes the activity.
 */
package com.platform.usercenter.sdk.captcha;

import com.platform.usercenter.common.helper.HomeKeyDispacherHelper;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * function: 验证码容器Activity
 * UISystemFlag options activity
 */
public class UCCaptchaVerifyActivity extends AppCompatActivity implements HomeKeyDispacherHelper.HomeKeyDispatcherListener {

    /**
     * Bit OR'd into the decor view's system UI visibility in onCreate, only on API 24 and above
     * (SDK_INT > M).
     */
    public static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 16;
    /**
     * Reply channel to the launcher's Handler. It is null when the extra is absent, and then
     * sendResult only finishes. onDestroy clears it.
     */
    private Messenger mRemoteMessenger;
    /**
     * Created only when the home-key extra is true. Otherwise it stays null, and the
     * onStart/onStop registration does nothing.
     */
    private HomeKeyDispacherHelper mHomeKeyDispacherHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//api level 21
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT);
        }

        if (getIntent().getBooleanExtra("EXTRA_CAPTCHA_HOMEKEY_2_FINISH", false)) {
            mHomeKeyDispacherHelper = new HomeKeyDispacherHelper(this);
        }
        mRemoteMessenger = getIntent().getParcelableExtra("EXTRA_CALLBACK_MESSENGER");
        String html = getIntent().getStringExtra("EXTRA_CAPTCHA_HTML");
        // A missing messenger or empty HTML ends the activity at once with a parameter-error
        // result. With no messenger, that result is dropped and only finish() runs.
        if (mRemoteMessenger == null || TextUtils.isEmpty(html)) {
            UCVerifyCaptcha.UCCaptchaVerifyResult verifyResult = new UCVerifyCaptcha.UCCaptchaVerifyResult();
            verifyResult.success = false;
            verifyResult.failReson = "CAPTCHA_VERIFY_FAIL_REASON_PARAM_ERROR";
            sendResult(verifyResult);
            return;
        }
        initView(html);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so home presses are handled only while the activity
        // is visible.
        if (mHomeKeyDispacherHelper != null) {
            mHomeKeyDispacherHelper.registerHomeKeyPress(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHomeKeyDispacherHelper != null) {
            mHomeKeyDispacherHelper.unRegisterHomeKeyPress(this);
        }
    }

    protected void initView(final String html) {
        RelativeLayout rootView = new RelativeLayout(UCCaptchaVerifyActivity.this);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 1920 becomes the WebView's height in pixels, and its width matches the parent. The
        // listener maps the page's verdict to a success or check-error result.
        View view = UCVerifyCaptcha.getVerifyCaptcha().getCaptchaView(this, html, 1920, new UCVerifyCaptcha.UCCaptchaVerifyLisenter() {
            @Override
            public void onVerifySuccess(String result) {
                sendSuccessResult(result);
            }

            @Override
            public void onVerifyFail() {
                sendFailResult();
            }
        });
        rootView.addView(view);
        setContentView(rootView);
    }

    @Override
    public void onDestroy() {
        // Clears the shared singleton, so the next getVerifyCaptcha call builds a fresh instance.
        UCVerifyCaptcha.getVerifyCaptcha().onDestory();
        mRemoteMessenger = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the cancel result is still sent afterwards.
        super.onBackPressed();
        sendCancleResult();
    }

    @Override
    public void onHomeKeyPress() {
        sendCancleResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button counts as a cancel, and the event is still passed on to super.
        if (id == android.R.id.home) {
            sendCancleResult();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void sendFailResult() {
        UCVerifyCaptcha.UCCaptchaVerifyResult verifyResult = new UCVerifyCaptcha.UCCaptchaVerifyResult();
        verifyResult.success = false;
        verifyResult.failReson = "CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR";
        sendResult(verifyResult);
    }

    protected void sendCancleResult() {
        UCVerifyCaptcha.UCCaptchaVerifyResult verifyResult = new UCVerifyCaptcha.UCCaptchaVerifyResult();
        verifyResult.success = false;
        verifyResult.failReson = "CAPTCHA_VERIFY_FAIL_REASON_CANCLE";
        sendResult(verifyResult);
    }

    protected void sendSuccessResult(String result) {
        UCVerifyCaptcha.UCCaptchaVerifyResult verifyResult = new UCVerifyCaptcha.UCCaptchaVerifyResult();
        verifyResult.success = true;
        verifyResult.result = result;
        sendResult(verifyResult);
    }

    /**
     * Common exit for all results. The message carries code MSG_WHAT_UC_CAPTCHA_CALLBACK (111) and
     * the Parcelable result object. A RemoteException is only logged, and finish() runs whether or
     * not the send happened, so the activity closes after each result.
     */
    protected void sendResult(UCVerifyCaptcha.UCCaptchaVerifyResult verifyResult) {
        Message msg = Message.obtain();
        msg.what = UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK;
        msg.obj = verifyResult;
        try {
            if(mRemoteMessenger != null) {
                mRemoteMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

}

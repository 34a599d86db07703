/*
 * This screen sends a verification code to the mobile number carried in a RealNameAuthInfo, then
 * submits the typed code with that info for real-name authentication. start puts the info and cplc
 * into the Intent. initViews reads them back, masks the number for display and wires the code
 * field, check box and buttons, then either resumes a running cooldown or sends a first code. The
 * cooldown end time lives in RealNameHelper.lastCacheTime, so reopening the screen within 60 s
 * continues the same countdown instead of sending again. A true submission result posts a
 * BooleanHolder on EventBus and finishes.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.RealNameAuthReq;
import com.nearme.nfc.domain.transit.req.SendAuthCaptchaReq;
import com.nearme.utils.KeyboardUtil;
import com.nearme.wallet.bus.net.RealNameAuthRequest;
import com.nearme.wallet.bus.net.SendAuthCaptchaRequest;
import com.nearme.wallet.bus.present.RealNameHelper;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.nfc.data.BooleanHolder;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BusPhoneVerifyCodeActivity extends BusBaseActivity {
    static final String TAG = BusPhoneVerifyCodeActivity.class.getSimpleName();
    private TextView phoneTipsView;
    NearEditText verifyCodeEdit;
    CheckBox agreeCheckBox;
    NearButton confirmButton;
    /**
     * Read from the Intent in initViews and cleared in onDestroy; both network methods return
     * early while it is null.
     */
    BusRealNameCheckActivity.RealNameAuthInfo authInfo;
    /**
     * Empty until initViews reads the extra; both requests are skipped while it is empty, and it
     * is also the first argument to RealNameHelper.decryptWithKey.
     */
    String cplc = "";
    /**
     * False from startCountdown until the countdown task runs past zero; resendCode does nothing
     * while it is false, so repeated taps cannot send several codes.
     */
    private boolean codeSendable = true;
    /**
     * Created lazily and reused, so each startCountdown schedules another task on the same Timer;
     * onDestroy cancels it together with any pending tasks.
     */
    private Timer countdownTimer;

    @Override
    public final String requestCplc() {
        return "Wallet_001001 014 ";
    }

    /**
     * The info travels as a Serializable extra; initViews reads both extras back under these same
     * keys.
     */
    public static void start(Context context, BusRealNameCheckActivity.RealNameAuthInfo realNameAuthInfo, String cplc) {
        Intent intent = new Intent(context, BusPhoneVerifyCodeActivity.class);
        intent.putExtra("realNameAuthInfo", realNameAuthInfo);
        intent.putExtra("cplc", cplc);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_verify_phone_code;
    }

    /**
     * Failures show a toast and are logged, and success changes nothing on screen. The mobile is
     * wrapped with a fresh millisecond timestamp in a MobileQeq, turned into JSON by fastjson, and
     * passed with the cplc through RealNameHelper.decryptWithKey before going into the request.
     */
    private void requestCaptcha() {
        // The countdown started by resendCode still runs when this returns early.
        if (TextUtils.isEmpty(this.cplc) || this.authInfo == null) {
            return;
        }
        AuthTransactionListener captchaListener = new AuthTransactionListener() {

            @Override // com.nearme.network.AuthTransactionListener
            public final void onAuthResult(boolean success) {
            }

            @Override
            public final void onSuccess(int code, Object result) {
                ((Boolean) result).booleanValue();
            }

            @Override
            public final void onFailureDispatch(int code, Object result) {
                ToastUtils.showToast(result.toString());
                LogUtil.e(BusPhoneVerifyCodeActivity.TAG, result.toString());
            }

            @Override
            public final void onFailure(int code, String msg) {
                ToastUtils.showToast(msg);
                LogUtil.e(BusPhoneVerifyCodeActivity.TAG, msg.toString());
            }

            @Override
            public final void onFailureUI(boolean success, int statusCode, Object rawData, String info) {
                LogUtil.e(BusPhoneVerifyCodeActivity.TAG, info);
            }
        };
        String cplc = this.cplc;
        String mobile = this.authInfo.mobile;
        MobileQeq mobileQeq = new MobileQeq();
        // A new timestamp on each call means no two requests carry the same payload.
        mobileQeq.timestamp = String.valueOf(System.currentTimeMillis());
        mobileQeq.mobile = mobile;
        SendAuthCaptchaReq sendAuthCaptchaReq = new SendAuthCaptchaReq();
        sendAuthCaptchaReq.setCplc(cplc);
        sendAuthCaptchaReq.setMobile(RealNameHelper.decryptWithKey(cplc, JSONObject.toJSONString(mobileQeq)));
        SendAuthCaptchaRequest sendAuthCaptchaRequest = new SendAuthCaptchaRequest(sendAuthCaptchaReq);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(sendAuthCaptchaRequest), captchaListener);
    }

    /**
     * JSON shape for the captcha payload; fastjson writes these two public fields.
     */
    public static class MobileQeq {
        public String mobile;
        public String timestamp;
    }

    /**
     * Called once from initViews and from the operate button inside the code field. The countdown
     * starts before the request so the button locks at once. The stored end time (now + 60000 ms)
     * lets a later instance of this screen resume the cooldown.
     */
    final void resendCode() {
        if (this.codeSendable) {
            startCountdown(60);
            requestCaptcha();
            RealNameHelper.lastCacheTime = System.currentTimeMillis() + 60000;
        }
    }

    /**
     * i is the first number shown. The task ticks at once and then every 1000 ms. With i = 3 it
     * shows 3s, 2s, 1s and 0s; the tick that shows 0s drops the count to -1 and replaces the text
     * with the retry label in the same tick.
     */
    private void startCountdown(int i) {
        this.codeSendable = false;
        // The grey colours mark the button as locked; CountdownTask restores the blue and white
        // ones at the end.
        this.verifyCodeEdit.setOperateButtonBackgroundColor(getResources().getColor(R.color.color_F9F9F9));
        this.verifyCodeEdit.setOperateButtonTextColor(getResources().getColor(R.color.color_BBC0CB));
        if (this.countdownTimer == null) {
            this.countdownTimer = new Timer();
        }
        this.countdownTimer.schedule(new CountdownTask(this, i), 0, 1000);
    }

    /**
     * Holds the activity weakly so a pending timer does not keep a destroyed screen in memory. All
     * view work is posted to the main thread because Timer runs its tasks on its own thread.
     */
    public static final class CountdownTask extends TimerTask {
        private WeakReference<BusPhoneVerifyCodeActivity> activityRef;
        private int remainingSeconds;

        public CountdownTask(BusPhoneVerifyCodeActivity busPhoneVerifyCodeActivity, int i) {
            this.activityRef = new WeakReference<>(busPhoneVerifyCodeActivity);
            this.remainingSeconds = i;
        }

        @Override
        public final void run() {
            if (this.activityRef.get() != null) {
                ThreadUtils.runOnMain(new Runnable() {

                    @Override
                    public final void run() {
                        // Checked again on the main thread because the activity may be collected
                        // between posting and running.
                        if (CountdownTask.this.activityRef != null && CountdownTask.this.activityRef.get() != null) {
                            CountdownTask.this.activityRef.get().verifyCodeEdit.setOperateButtonText(CountdownTask.this.remainingSeconds + "s");
                            CountdownTask.this.remainingSeconds = CountdownTask.this.remainingSeconds - 1;
                            if (CountdownTask.this.remainingSeconds < 0) {
                                CountdownTask.this.activityRef.get().codeSendable = true;
                                CountdownTask.this.activityRef.get().verifyCodeEdit.setOperateButtonBackgroundColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
                                CountdownTask.this.activityRef.get().verifyCodeEdit.setOperateButtonTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_ffffff));
                                CountdownTask.this.activityRef.get().verifyCodeEdit.setOperateButtonText(AppUtil.getAppContext().getResources().getString(R.string.bus_retry));
                                // Cancels only this task; the Timer stays usable for the next
                                // countdown.
                                CountdownTask.this.cancel();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * lastCacheTime is not reset here, so a cooldown still running carries over to the next
     * instance of this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.authInfo = null;
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    @Override // com.nearme.wallet.bus.ui.BusBaseActivity
    public final void initViews() {
        getSupportActionBar().setTitle("");
        this.cplc = getIntent().getStringExtra("cplc");
        this.authInfo = (BusRealNameCheckActivity.RealNameAuthInfo) getIntent().getSerializableExtra("realNameAuthInfo");
        this.phoneTipsView = (TextView) Views.findViewById(this, R.id.tv_phone_tips);
        this.verifyCodeEdit = (NearEditText) Views.findViewById(this, R.id.cetVerifyCode);
        this.agreeCheckBox = (CheckBox) Views.findViewById(this, R.id.checkBox);
        this.confirmButton = (NearButton) Views.findViewById(this, R.id.btnConfirm);
        if (this.authInfo != null) {
            TextView textView = this.phoneTipsView;
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.bus_phone_code_tips));
            String mobile = this.authInfo.mobile;
            // Only 11-character numbers are masked, keeping the first three and last two:
            // 12345678901 becomes 123******01. Any other length is shown unchanged.
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                mobile = String.format(Locale.CHINA, "%s%s%s", mobile.substring(0, 3), "******", mobile.substring(9, 11));
            }
            sb.append(mobile);
            textView.setText(sb.toString());
        }
        this.verifyCodeEdit.requestFocus();
        this.verifyCodeEdit.setFocusable(true);
        this.verifyCodeEdit.setFocusableInTouchMode(true);
        // Together with the focus request above, this opens the keyboard on the code field when
        // the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                // Confirm needs exactly 6 characters after trimming and a checked box; any other
                // state disables it.
                if (BusPhoneVerifyCodeActivity.this.verifyCodeEdit.getText().toString().trim().length() == 6 && BusPhoneVerifyCodeActivity.this.agreeCheckBox.isChecked()) {
                    BusPhoneVerifyCodeActivity.this.confirmButton.setEnabled(true);
                } else {
                    BusPhoneVerifyCodeActivity.this.confirmButton.setEnabled(false);
                }
            }
        });
        this.verifyCodeEdit.setOperateButtonClickListener(new DebouncedClickListener() {

            @Override // com.nearme.wallet.widget.DebouncedClickListener
            public final void onSafeClick(View view) {
                resendCode();
            }
        });
        // Resume a cooldown that is still running, otherwise send a new code right away
        long remainingMillis = RealNameHelper.lastCacheTime - System.currentTimeMillis();
        if (remainingMillis > 0) {
            // Integer division drops the partial second. For example, 45500 ms left gives 45, so
            // the countdown resumes at 45s without a new request; zero or less sends a fresh code.
            startCountdown(Integer.valueOf(String.valueOf(remainingMillis / 1000)).intValue());
        } else {
            resendCode();
        }
        // Unchecking always disables confirm; checking enables it only when the code already has 6
        // trimmed characters.
        this.agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String trim = BusPhoneVerifyCodeActivity.this.verifyCodeEdit.getText().toString().trim();
                if (isChecked) {
                    if (trim.length() == 6 && BusPhoneVerifyCodeActivity.this.agreeCheckBox.isChecked()) {
                        BusPhoneVerifyCodeActivity.this.confirmButton.setEnabled(true);
                        return;
                    }
                    return;
                }
                BusPhoneVerifyCodeActivity.this.confirmButton.setEnabled(false);
            }
        });
        this.confirmButton.setOnClickListener(new DebouncedClickListener() {

            @Override // com.nearme.wallet.widget.DebouncedClickListener
            public final void onSafeClick(View view) {
                BusPhoneVerifyCodeActivity.this.submitRealNameAuth();
            }
        });
    }

    /**
     * Copies the typed code, untrimmed, into authInfo.captcha and turns the whole authInfo into
     * JSON. That JSON goes with the cplc through RealNameHelper.decryptWithKey into the cert
     * field. RealNameHelper.cachedKey is sent as the app code.
     */
    private void submitRealNameAuth() {
        if (!TextUtils.isEmpty(this.cplc) && this.authInfo != null) {
            this.authInfo.captcha = this.verifyCodeEdit.getText().toString();
            AuthTransactionListener authListener = new AuthTransactionListener() {

                @Override // com.nearme.network.AuthTransactionListener
                public final void onAuthResult(boolean success) {
                    // After a successful auth step the whole submission is rebuilt from the
                    // current field values and sent again.
                    if (success) {
                        BusPhoneVerifyCodeActivity.this.submitRealNameAuth();
                    }
                }

                @Override
                public final void onSuccess(int code, Object result) {
                    // True closes the screen. False only shows a toast, leaving the screen open
                    // for another code.
                    if ((Boolean) result) {
                        boolean walletAuth;
                        if (BusPhoneVerifyCodeActivity.this.authInfo == null) {
                            walletAuth = false;
                        } else {
                            // This flag picks one of two success messages and is also the value
                            // posted on EventBus.
                            walletAuth = BusPhoneVerifyCodeActivity.this.authInfo.walletRealNameFlag;
                        }
                        String realNameSuccess = BusPhoneVerifyCodeActivity.this.getString(R.string.real_name_auth_success);
                        ToastUtils.showToast(walletAuth ? BusPhoneVerifyCodeActivity.this.getString(R.string.bus_auth_success) : realNameSuccess);
                        // BusRealNameCheckActivity finishes on any non-null BooleanHolder, so both
                        // screens close after a successful check.
                        EventBus.getDefault().post(new BooleanHolder(walletAuth));
                        KeyboardUtil.hideKeyboard(BusPhoneVerifyCodeActivity.this.verifyCodeEdit);
                        BusPhoneVerifyCodeActivity.this.finish();
                        return;
                    }
                    ToastUtils.showToast(BusPhoneVerifyCodeActivity.this, R.string.real_name_fail);
                }

                @Override
                public final void onFailureDispatch(int code, Object result) {
                    ToastUtils.showToast(result.toString());
                    LogUtil.e(BusPhoneVerifyCodeActivity.TAG, result.toString());
                }

                @Override
                public final void onFailure(int code, String msg) {
                    ToastUtils.showToast(msg);
                    LogUtil.e(BusPhoneVerifyCodeActivity.TAG, msg.toString());
                }

                @Override
                public final void onFailureUI(boolean success, int statusCode, Object rawData, String info) {
                    ToastUtils.showToast(BusPhoneVerifyCodeActivity.this.getString(R.string.bus_net_error));
                    LogUtil.e(BusPhoneVerifyCodeActivity.TAG, info);
                }
            };
            RealNameAuthReq realNameAuthReq = new RealNameAuthReq();
            String cplc = this.cplc;
            String decryptWithKey = RealNameHelper.decryptWithKey(cplc, JSONObject.toJSONString(this.authInfo));
            realNameAuthReq.setCplc(cplc);
            realNameAuthReq.setCert(decryptWithKey);
            realNameAuthReq.setAppCode(RealNameHelper.cachedKey);
            RealNameAuthRequest realNameAuthRequest = new RealNameAuthRequest(realNameAuthReq);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(new AuthResponseTransaction(realNameAuthRequest), authListener);
        }
    }
}

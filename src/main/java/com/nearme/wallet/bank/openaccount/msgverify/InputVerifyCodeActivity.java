/*
 * Shows the SMS verification-code screen and hands fetching, verifying, the exit dialog and page
 * statistics to a presenter picked from the "entry" intent extra. onCreate either resumes a
 * countdown from the presenter's stored deadline or asks for a new code. A CountdownTask on a
 * background Timer posts each tick to the main thread, and canRequestCode is the shared flag that
 * blocks resending until the countdown ends. The on-screen next button and the custom keyboard's
 * next-step button are enabled only while the field is non-empty, and both go through one
 * debounced listener. The presenter drives the page back through the overridden view methods such
 * as showLoading2, showMessage and finishPage.
 */
package com.nearme.wallet.bank.openaccount.msgverify;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.KeyboardHelper;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class InputVerifyCodeActivity extends BankBaseActivity implements MsgVerifyContract.OpenAccountMsgVerifyView {

    private static  final String TAG = InputVerifyCodeActivity.class.getSimpleName();

    private NearEditText codeInput;
    private TextView phoneNumText;
    private TextView tipsText;
    private TextView subTipsText;
    private TextView phoneTipsText;
    /**
     * Created lazily by startCountdown and reused by every countdown scheduled on this page;
     * onDestroy cancels it and clears the field.
     */
    private Timer countdownTimer;

    /**
     * Chosen in onCreate from the "entry" extra: nfcPayVerify, openAccount, onlyQrcode,
     * modifySecret and openAccountDirectly each map to a different presenter class.
     */
    private MsgVerifyContract.VerifyContractPresenter presenter;

    private NearButton nextButton;

    /**
     * Built near the end of onCreate, so the text watcher checks it for null in case text changes
     * before then.
     */
    private KeyboardHelper keyboardHelper;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_input_verify_code_aty);

        codeInput = findViewById(R.id.cetVerifyCode);
        phoneNumText = findViewById(R.id.tvBankCardPrePhoneNum);
        tipsText = findViewById(R.id.tvVerifyTips);
        subTipsText = findViewById(R.id.tvVerifySubTips);
        phoneTipsText = findViewById(R.id.tvPhoneTips);
        nextButton = findViewById(R.id.btn_next_step);

        // Each branch reads the extra again, and the constant comes first in equals, so a missing
        // extra just fails the match.
        if (getIntent() != null && "nfcPayVerify".equals(getIntent().getStringExtra("entry"))) {
            presenter = new MsgVerifyPresenter(this);
        } else if (getIntent() != null && "openAccount".equals(getIntent().getStringExtra("entry"))) {
            presenter = new OtpVerifyPresenter(this);
        } else if (getIntent() != null && "onlyQrcode".equals(getIntent().getStringExtra("entry"))) {
            presenter = new VerifyCodeMsgPresenter(this);
        } else if (getIntent() != null && "modifySecret".equals(getIntent().getStringExtra("entry"))) {
            presenter = new SecurityVerifyPresenter(this);
        } else if (getIntent() != null && "openAccountDirectly".equals(getIntent().getStringExtra("entry"))) {
            presenter = new OpenAccountMsgVerifyPresenter(this);
        }

        // Runs before getCountdownTime below, so whatever the presenter reads from the intent is
        // in place when the countdown is resumed.
        presenter.initFromIntent(getIntent());

        TypefaceUtil.setFont(phoneNumText, "OPPOSANS_En_OS_Medium_1.0.ttf");

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (nextButton != null) {
                    String num = codeInput.getText().toString();
                    if (TextUtils.isEmpty(num)) {
                        if (keyboardHelper != null && keyboardHelper.nextStepButton != null) {
                            keyboardHelper.nextStepButton.setEnabled(false);
                            keyboardHelper.nextStepButton.setTextColor(
                                    ContextCompat.getColor(InputVerifyCodeActivity.this, R.color.color_FFBBC0CB));
                        }
                        nextButton.setEnabled(false);
                        nextButton.setTextColor(ContextCompat.getColor(InputVerifyCodeActivity.this, R.color.color_FFBBC0CB));
                    } else {
                        if (keyboardHelper != null && keyboardHelper.nextStepButton != null) {
                            keyboardHelper.nextStepButton.setEnabled(true);
                            keyboardHelper.nextStepButton.setTextColor(
                                    ContextCompat.getColor(InputVerifyCodeActivity.this, R.color.color_FFFFFF));
                        }
                        nextButton.setEnabled(true);
                        nextButton.setTextColor(ContextCompat.getColor(InputVerifyCodeActivity.this, R.color.color_FFFFFF));
                    }
                }
            }
        });

        // The operate button inside the field is the resend control; requestVerifyCode ignores
        // taps while a countdown is running.
        codeInput.setOperateButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                requestVerifyCode();
            }
        });

        // 恢复计时任务
        long remaining = presenter.getCountdownTime() - System.currentTimeMillis();
        // remaining is the milliseconds left until the stored deadline. For example, a deadline
        // 42,500 ms ahead gives "42" through integer division, so the countdown resumes at 42 s. A
        // deadline that is past or exactly now fetches a new code at once.
        if (remaining > 0L) {
            String sec = String.valueOf(remaining / 1000L);
            startCountdown(Integer.valueOf(sec));
        } else {
            requestVerifyCode();
        }

        // Starts disabled because the field is empty at creation; the text watcher enables it once
        // something is typed.
        nextButton.setEnabled(false);
        nextButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));

        // This button and the keyboard's next-step button both forward to operateListener, so they
        // share one debounce window.
        nextButton.setOnClickListener(v -> onNextClick(v));

        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();

        View viewGroup = findViewById(R.id.ll_input_verify_code_root);
        View layoutScroll = findViewById(R.id.ll_scroll_layout);
        LinearLayout keyboardPlace = findViewById(R.id.keyboardPlace);

        // The helper is bound to the code field and shown at once. Its next-step button then
        // starts disabled, like nextButton, and its click goes to onNextStep.
        keyboardHelper = new KeyboardHelper(getApplicationContext(), keyboardPlace, viewGroup, layoutScroll, 0);
        keyboardHelper.bindEditText(codeInput);
        keyboardHelper.show();
        keyboardHelper.showNextStep = true;
        keyboardHelper.nextStepButton.setEnabled(false);
        keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
        keyboardHelper.focusEditText(codeInput);
        keyboardHelper.setNextStepOnClickListener(() -> onNextStep());

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // the code is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Forwards to the shared submit listener with nextButton as the view, the same call onNextStep
     * makes for the keyboard button.
     */
    private void onNextClick(View v) {
        if (operateListener != null) {
            operateListener.onClick(nextButton);
        }
    }

    private void onNextStep() {
        if (operateListener != null) {
            operateListener.onClick(nextButton);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.sendPageEvent("10018");
    }

    /**
     * Initialised with the instance, before onCreate runs, so the null checks in onNextClick and
     * onNextStep find it set; it submits the entered code for verification.
     */
    private DebouncedClickListener operateListener =  new ResendCodeListener();

    /**
     * 提交验证码事件监听
     */
    final class ResendCodeListener extends DebouncedClickListener {

        {
            // Instance initializer that sets the inherited minInterval to 2000 for every submit
            // listener.
            minInterval = 2000;
        }

        @Override
        public void onSafeClick(View view) {
            // Reads the field at click time and lets the presenter build and send the verify
            // request.
            presenter.verifyCode(presenter.buildVerifyRequest(codeInput.getText().toString()));
        }
    }

    /**
     * False while a countdown runs: startCountdown clears it, and only a CountdownTask reaching
     * zero sets it again, on the main thread.
     */
    private boolean canRequestCode = true;

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        if (!canRequestCode) {
            return;
        }

        // The countdown starts before the request, and the deadline of now plus 60000 ms is stored
        // after it. That stored deadline is what onCreate turns back into remaining seconds.
        startCountdown(60);

        presenter.requestVerifyCode(presenter.buildFetchRequest());

        presenter.setCountdownTime(System.currentTimeMillis() + 60000);
    }

    /**
     * Greys out the operate button and schedules a task that fires at once and then every 1000 ms.
     * time is the first number shown, so 60 shows 60s down to 0s, 61 ticks in all.
     */
    private void startCountdown(int time) {
        canRequestCode = false;
        codeInput.setOperateButtonBackgroundColor(getResources().getColor(R.color.color_F9F9F9));
        codeInput.setOperateButtonTextColor(getResources().getColor(R.color.color_BBC0CB));

        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        CountdownTask countdownTask = new CountdownTask(this, time);

        // Timer.schedule with a period uses fixed-delay execution, and every task on this Timer
        // runs on its one background thread.
        countdownTimer.schedule(countdownTask, 0, 1 * 1000);
    }

    /**
     * Static, with a weak reference, so a pending tick does not keep a finished activity
     * reachable.
     */
    public static final class CountdownTask extends TimerTask {
        private WeakReference<InputVerifyCodeActivity> activityRef;
        /**
         * 倒计时剩余处理的时间
         */
        private int remainingSeconds;

        /**
         * 构造方法
         */
        public CountdownTask(InputVerifyCodeActivity aty, int remainingSeconds) {
            this.activityRef = new WeakReference<>(aty);
            this.remainingSeconds = remainingSeconds;
        }

        @Override
        public void run() {
            // Skips the tick once the activity has been collected; the task stays scheduled until
            // the Timer itself is cancelled.
            if (activityRef.get() == null) {
                return;
            }

            // runOnMain
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Views and remainingSeconds are touched only inside this main-thread
                    // runnable, so the countdown state never changes off the main thread.
                    if (activityRef != null && activityRef.get() != null) {
                        // 刷新UI
                        activityRef.get().codeInput.setOperateButtonText(String.valueOf(remainingSeconds) + "s");
                        // 减少一秒
                        remainingSeconds--;

                        // 结束时间已到
                        if (remainingSeconds < 0) {
                            // Reached on the tick that shows 0s, when the counter drops to -1.
                            // Resending is allowed again and the button is restyled and
                            // relabelled. The cancel() below stops only this task; the shared
                            // Timer stays usable for later countdowns.
                            activityRef.get().canRequestCode = true;
                            // 修改文案
                            activityRef.get().codeInput.setOperateButtonBackgroundColor(AppUtil.getAppContext().getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                            activityRef.get().codeInput.setOperateButtonTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_FFFFFF));
                            activityRef.get().codeInput.setOperateButtonText(AppUtil.getAppContext().getResources().getString(R.string.fetch_verify_code_again));
                            // 任务已经消耗完成
                            cancel();
                        }
                    }
                }
            });
        }
    }

    /**
     * 创建OptionsMenu
     * @param menu  menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 创建PrepareOptionsMenu
     * @param menu  menu
     * @return boolean
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 选择OptionsMenu
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button shows the presenter's exit dialog and returns false instead of
        // closing the page; other items, or no presenter, fall through to the base class.
        if (presenter != null) {
            if (item.getItemId() == android.R.id.home){
                presenter.showExitDialog();
                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /** 显示请求loading */
    @Override
    public final void showLoading2() {
        showLoading(com.nearme.wallet.R.string.loading_text_doing, null);
    }

    /** 隐藏loading */
    @Override
    public final void hideLoading3() {
        hideLoading();
    }

    /** 结束 */
    @Override
    public final void finishPage() {
        finish();
    }

    /** 设置预留手机号 */
    @Override
    public final void setTitle3(String title) {
        phoneNumText.setText(" " + title);
    }

    //发送验证码短信 显示tips
    @Override
    public final void showMessage(String message) {
        subTipsText.setVisibility(View.VISIBLE);
        subTipsText.setText(message);
    }

    @Override
    public final void clearInput() {
        // Leaves the typed code as it is. It only shows the phone tip and gives it a debounced
        // click that opens a one-button dialog, whose button just dismisses it.
        phoneTipsText.setVisibility(View.VISIBLE);
        phoneTipsText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                new AlertDialog.Builder(InputVerifyCodeActivity.this)
                        .setTitle(R.string.code_verify_phone_number_dialog_title)
                        .setPositiveButton(R.string.account_knowing, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            // The timer is cancelled so no scheduled task keeps ticking after the page is gone.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Loading is hidden through the presenter and the keyboard helper released, so neither
        // outlives the page.
        if (presenter != null) {
            presenter.hideLoading();
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the system soft input when the page leaves the foreground; the custom keyboard
        // stays with the helper.
        hideSoftInput(codeInput);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the page directly: with a presenter it shows the exit dialog, and
        // without one the press is ignored.
        if (presenter != null) {
            presenter.showExitDialog();
        }
    }

    @Override
    public String pageId() {
        // Page id and visit reporting come from the presenter, so each entry flow reports its own
        // page; the base class is the fallback when there is no presenter.
        if (presenter != null) {
            return presenter.pageId();
        }
        return super.pageId();
    }

    @Override
    public void onPageVisit(Map<String, String> pageInfo) {
        if (presenter != null) {
            presenter.onPageVisit(pageInfo);
        } else {
            super.onPageVisit(pageInfo);
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }
}

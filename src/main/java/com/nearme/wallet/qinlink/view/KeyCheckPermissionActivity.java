/*
 * Collects a user's name, an 11-character mobile number and a 6-character captcha to apply for a
 * community door card, and shows the address and city passed in through the launch intent.
 * initViews reads the extras and requests the CPLC into cardNo, initData binds the views, and
 * initListeners, onResume and loadContent all use those views, so they need initData to have run
 * first. Pressing the send button inside the phone field calls QlCardApi.sendCaptcha and starts a
 * 60-second countdown; the flags codeSent and codeSending are shared by that button, the timer and
 * the input watcher. Submitting checks NFC readiness, validates the fields again, then calls
 * applyQlCard. Its response either opens the add-card flow or shows a dialog that leads to WeChat
 * or to an apply-permission web page.
 */
package com.nearme.wallet.qinlink.view;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.rsp.ApplyQlCardRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.AppInstallUtils;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.ActionCallback;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.navigation.EntranceNavigator;
import com.nearme.wallet.entrance.utils.EntranceStringUtils;
import com.nearme.wallet.entrance.utils.view.DialogUtils;
import com.nearme.wallet.qinlink.helper.QlCardApi;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.webview.web.FragmentWebLoadingBase;

import java.util.HashMap;
import java.util.Map;

public class KeyCheckPermissionActivity extends EntranceBaseActivity {

    private NearButton commitButton;

    /**
     * 申请卡接口
     */
    QlCardApi cardService;

    /**
     * Filled by the ARouter injector and again in initViews; communityCode goes to applyQlCard,
     * while addressInfo and cityInfo are shown on screen and sent with the submit analytics event.
     */
    protected long communityCode;
    protected String addressInfo;
    protected String cityInfo;
    protected String orderNo;
    /**
     * 用户名
     */
    String userName;
    /**
     * 手机号码
     */
    String phone = "";
    /**
     * 耗时按钮的计时器
     */
    CaptchaCountDownTimer countDownTimer;
    /**
     * 是否已发送验证码
     */
    boolean codeSent = false;
    /**
     * 是否正在发送验证码中
     */
    boolean codeSending;
    /**
     * No initializer, so it is null until the fetchCplc callback stores its result; whatever it
     * holds at that moment is passed to both sendCaptcha and applyQlCard.
     */
    String cardNo;

    private TextView placeContent;
    private TextView communityContent;
    NearEditText phoneEdit;
    private NearEditText captchaEdit;
    NearEditText nameInput;

    public KeyCheckPermissionActivity() {
        super(R.layout.activity_check_permission);
    }

    @Override
    public final void initViews() {
        // The result is cast to String, so a result of any other type throws ClassCastException
        // here.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object result) {
                cardNo = (String) result;
            }
        });
        // Reads the extras a second time. Here communityCode defaults to 0 instead of keeping the
        // injected value, and a null intent leaves all four fields as they were.
        Intent intent = getIntent();
        if (intent != null) {
            communityCode = getIntent().getLongExtra("COMMUNITY_CODE", 0);
            addressInfo = getIntent().getStringExtra("ADDRESS_INFO");
            cityInfo = getIntent().getStringExtra("CITY_INFO");
            orderNo = getIntent().getStringExtra("orderNO");
        }
        // Built with this activity as its context; the instance is used only for sendCaptcha,
        // because applyQlCard is called statically.
        cardService = new QlCardApi(this);
    }


    @Override
    public final void initData() {
        // The views are bound here, so any hook that uses these fields must run after initData, or
        // it gets a NullPointerException.
        placeContent = (TextView) findViewById(R.id.placeContent);
        communityContent = (TextView) findViewById(R.id.communityContent);
        phoneEdit = (NearEditText) findViewById(R.id.phoneEdit);
        captchaEdit = (NearEditText) findViewById(R.id.captchaEdit);
        nameInput = (NearEditText) findViewById(R.id.nameInput);
        commitButton = (NearButton) findViewById(R.id.commit);
    }


    @Override
    public final void initListeners() {
        //显示选择的位置
        placeContent.setText(addressInfo);
        //显示选择的城市
        communityContent.setText(cityInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only checks that the three fields are non-empty; the length rules and codeSent are
        // applied by InputWatcher on each edit and by submit.
        String name = nameInput.getText().toString();
        String mobile = phoneEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(captcha)) {
            enableCommitButton();
        } else {
            disableCommitButton();
        }

        // Uses the same page name as the click events below, so the page view and the taps are
        // grouped together.
        trackPage("IdentityInformationPage");
    }

    @Override
    public final void loadContent() {
        // Each field gets its own watcher, and every watcher re-checks all three fields, so
        // editing any field updates the commit button. The shared click listener sends taps to
        // onClick for analytics.
        nameInput.addTextChangedListener(new InputWatcher());
        bindClickListener(nameInput);
        phoneEdit.addTextChangedListener(new InputWatcher());
        bindClickListener(phoneEdit);
        captchaEdit.addTextChangedListener(new InputWatcher());
        bindClickListener(captchaEdit);
        // Handles the send-code button that is built into the phone field.
        phoneEdit.setOperateButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                trackEventWithValue("IdentityInformationPage", "SendCodeButton");


                // With no network only a toast is shown, but the captcha field is still enabled
                // and focused at the end of this handler.
                if (!NetworkUtil.isNetworkAvailable(KeyCheckPermissionActivity.this)) {
                    ToastUtils.showToast(getString(R.string.network_not));
                } else {
                    userName = nameInput.getText().toString();
                    phone = phoneEdit.getText().toString();
                    // The checks run in this order: name, empty number, length exactly 11, then
                    // matchesEmpty. The first check that fails shows its toast and no code is
                    // sent. For example, the 10-digit "1381234567" fails the length check.
                    if (EntranceStringUtils.isEmpty(userName)) {
                        ToastUtils.showToast(KeyCheckPermissionActivity.this, R.string.toast_name_is_null);
                    } else if (EntranceStringUtils.isEmpty(phone)) {
                        ToastUtils.showToast(KeyCheckPermissionActivity.this, R.string.toast_mobile_is_null);
                    } else if (phone.length() != 11) {
                        ToastUtils.showToast(KeyCheckPermissionActivity.this, R.string.toast_mobile_error);
                    } else if (!WalletStringUtils.matchesEmpty(phone)) {
                        ToastUtils.showToast(getActivity(), R.string.toast_mobile_error);
                    } else if (!codeSending) {
                        // Set before any reply arrives and never cleared, so InputWatcher can
                        // enable submit even if this request later fails.
                        codeSent = true;
                        codeSending = true;

                        // Greys out the send button while the request is pending. Every failure
                        // path and the end of the countdown restore the color_007AFF and
                        // color_FFFFFF colors along with the regain_captcha text.
                        phoneEdit.setOperateButtonBackgroundColor
                                (ContextCompat.getColor(KeyCheckPermissionActivity.this, R.color.color_F9F9F9));
                        phoneEdit.setOperateButtonTextColor(ContextCompat.getColor(KeyCheckPermissionActivity.this,
                                R.color.color_BBC0CB));

                        // The code goes to the phone value captured above, not to later edits of
                        // the field; submit uses that same value to detect a changed number.
                        cardService.sendCaptcha(cardNo, phone, new ActionCallback() {
                            @Override
                            public void onChoose(Object result, Object extra1, Object extra2) {
                                // The result is cast to Boolean. true shows a success toast,
                                // starts the countdown and returns with codeSending still set.
                                // false shows a failure toast. null shows no toast. Both false and
                                // null then re-enable the button.
                                Boolean ret = (Boolean) result;

                                if (ret != null) {
                                    if (ret) {
                                        ToastUtils.showToast(getString(com.nearme.wallet.entrance.R.string.send_captcha_success));
                                        countDownTimer = new CaptchaCountDownTimer();
                                        countDownTimer.start();
                                        return;
                                    }
                                    ToastUtils.showToast(getString(com.nearme.wallet.entrance.R.string.send_captcha_faild));
                                }
                                codeSending = false;
                                phoneEdit.setOperateButtonBackgroundColor(ContextCompat.getColor
                                        (KeyCheckPermissionActivity.this, R.color.color_007AFF));
                                phoneEdit.setOperateButtonTextColor(ContextCompat.getColor(KeyCheckPermissionActivity.this,
                                        R.color.color_FFFFFF));
                                phoneEdit.setOperateButtonText(getResources().getString(R.string.regain_captcha));
                            }

                            @Override
                            public void onConfirm(Object errorType, Object errorMsg) {
                                ToastUtils.showToast(String.valueOf(errorMsg));
                                codeSending = false;
                                phoneEdit.setOperateButtonBackgroundColor(ContextCompat.getColor
                                        (KeyCheckPermissionActivity.this, R.color.color_007AFF));
                                phoneEdit.setOperateButtonTextColor(
                                        ContextCompat.getColor(KeyCheckPermissionActivity.this, R.color.color_FFFFFF));
                                phoneEdit.setOperateButtonText(getResources().getString(R.string.regain_captcha));
                            }

                            @Override
                            public void onSelect(Object cancel) {
                            }
                        });
                    }
                }
                // Runs after every tap, whatever happened above, so the captcha field gains focus
                // even when validation failed or there was no network.
                captchaEdit.setEnabled(true);
                captchaEdit.setFocusable(true);
                captchaEdit.setFocusableInTouchMode(true);
                captchaEdit.requestFocus();
            }
        });

        // The commit button uses the same onClick as the text fields, and that is where the submit
        // path starts.
        bindClickListener(commitButton);
    }

    @Override
    public void onClick(View v) {
        // Taps on the three fields are only recorded for analytics; only the commit button leads
        // to submit.
        if (v.getId() == R.id.nameInput) {
            trackEventWithValue("IdentityInformationPage", "NameInputButton");
        } else if (v.getId() == R.id.phoneEdit) {
            trackEventWithValue("IdentityInformationPage", "NumberInputButton");
        } else if (v.getId() == R.id.captchaEdit) {
            trackEventWithValue("IdentityInformationPage", "CodeInputButton");
        } else if (v.getId() == R.id.commit) {
            // The keys cross over: cityName carries addressInfo and complexName carries cityInfo.
            Map<String, String> map = new HashMap<>();
            map.put("cityName", addressInfo);
            map.put("complexName", cityInfo);
            trackEventWithValueAndMap("IdentityInformationPage", "SubmitButton", map);

            // Hides the keyboard before any NFC dialog, loading view or result dialog is shown.
            View view = getCurrentFocus();
            if (view != null) {
                hideSoftInput(view);
            }
            //首先检查手机里的NFC设置状态是否是满足条件，如果不满足返回false
            if (checkNfcAndShowDialog(this, new SecurityAlertDialog.OnSelectedListener() {
                @Override
                public void onSelected(DialogInterface dialog, int which, boolean checked) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        boolean nfcReady = NfcSettingHelper.isNfcPaymentReady(KeyCheckPermissionActivity.this);
                        if (!nfcReady) {
                            return;
                        }

                        submit();
                    }
                }
            })) {
                submit();
            }
        }
    }

    final void submit() {
        // These are the live field values, while the field phone still holds the number the last
        // code was sent to.
        final String userName = nameInput.getText().toString();
        final String captcha = captchaEdit.getText().toString();
        final String mobile = phoneEdit.getText().toString();

        // If a captcha was typed and the number in the field differs from the one the code was
        // sent to, the user must request a new code. For example, a code sent to 13800000000 with
        // the field changed to 13900000000 gives please_get_code_again. phone is "" until the
        // first send, so this check is skipped before then.
        if (!TextUtils.isEmpty(captcha) && !TextUtils.isEmpty(phone) && !phone.equals(mobile)) {
            ToastUtils.showToast(this, R.string.please_get_code_again);
        } else if (EntranceStringUtils.isEmpty(userName)) {
            ToastUtils.showToast(this, R.string.toast_name_is_null);
        } else if (EntranceStringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, R.string.toast_mobile_is_null);
        } else if (mobile.length() != 11) {
            ToastUtils.showToast(this, R.string.toast_mobile_error);
        } else if (!WalletStringUtils.matchesEmpty(mobile)) {
            ToastUtils.showToast(getActivity(), R.string.toast_mobile_error);
        } else if (EntranceStringUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, R.string.toast_captcha_is_null);
        } else if (captcha.length() != 6) {
            ToastUtils.showToast(this, R.string.toast_captcha_is_error);
        } else {
            // Every result callback below hides this loading view except onAuthResult, which calls
            // submit again instead.
            showLoading();

            QlCardApi.applyQlCard(cardNo, userName, mobile, communityCode, captcha, orderNo, new AuthTransactionListener<ApplyQlCardRsp>() {

                @Override
                public void onAuthResult(boolean isAuth) {
                    // After a successful authorization, submit runs again from the current fields,
                    // so it validates and sends the request once more. A failed authorization does
                    // nothing here.
                    if (isAuth) {
                        KeyCheckPermissionActivity.this.submit();
                    }
                }

                @Override
                public void onSuccess(int code, ApplyQlCardRsp applyQlCardRsp) {
                    hideLoading();
                    LogUtil.w("EVENT_CheckPermissionActivity", "onSuccess");
                    // With a null response nothing more happens; loading is already hidden and no
                    // dialog is shown or tracked.
                    if (applyQlCardRsp != null) {
                        // A non-empty aid opens the add-card flow and returns early, so the
                        // permission dialog is not tracked.
                        if (!TextUtils.isEmpty(applyQlCardRsp.getAid())) {
                            String orderNo = "";
                            try {
                                // Appending "" turns whatever getOrderNo returns into text; if
                                // that call throws, orderNo stays "".
                                orderNo = applyQlCardRsp.getOrderNo() + "";
                            } catch (Exception e) {
                            }
                            EntranceLauncher.openAddWhiteCard(KeyCheckPermissionActivity.this, applyQlCardRsp.getAppCode(), null, applyQlCardRsp.getAid(), orderNo, null);
                            return;
                        } else if (TextUtils.isEmpty(applyQlCardRsp.getApplyUrl())) {
                            final String title = getResources().getString(R.string.auth_fail);
                            final String msg = getResources().getString(R.string.auth_fail_content);
                            final String negetiveBtn = getResources().getString(R.string.exit);
                            final String positiveBtn = getResources().getString(R.string.goto_get);
                            DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    trackEventWithValue("PermissionDialog", "CancelButton");
                                    dialog.dismiss();
                                    EntranceNavigator.getInstance()
                                            .openCategoryPage(KeyCheckPermissionActivity.this);
                                }
                            };
                            DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    trackEventWithValue("PermissionDialog", "ApplyButton");
                                    dialog.dismiss();
                                    // Starts the WeChat launcher activity by its explicit package
                                    // and class name. FLAG_ACTIVITY_NEW_TASK starts it in its own
                                    // task. If WeChat is not installed, a one-button dialog
                                    // explains this instead.
                                    if (AppInstallUtils.isWeChatInstalled(getActivity())) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setComponent(cn);
                                        startActivity(intent);
                                    } else {
                                        new AlertDialog.Builder(KeyCheckPermissionActivity.this)
                                                .setTitle(R.string.wchat_uninstalled)
                                                .setMessage(R.string.weixin_uninstalled_tip)
                                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            };
                            DialogUtils.buildDialog(KeyCheckPermissionActivity.this, title, msg, negetiveBtn, positiveBtn, onCancel, onConfirm, false);
                        } else {
                            final String title = getResources().getString(R.string.auth_fail);
                            final String msg = getResources().getString(R.string.auth_fail_desc);
                            final String negetiveBtn = getResources().getString(R.string.cancel);
                            final String positiveBtn = getResources().getString(R.string.request_permission);
                            DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    trackEventWithValue("PermissionDialog", "CancelButton");
                                    dialog.dismiss();
                                }
                            };
                            DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    trackEventWithValue("PermissionDialog", "ApplyButton");
                                    dialog.dismiss();
                                    new Navigator.RouteBuilder()
                                            .putString(FragmentWebLoadingBase.ARG_URL, applyQlCardRsp.getApplyUrl())
                                            .startWithAnimation(KeyCheckPermissionActivity.this, "/entrance/applyPermission", -99999999, 0, ModalEnterAnimationBean.getInstance());
                                }
                            };
                            DialogUtils.buildDialog(KeyCheckPermissionActivity.this, title, msg, negetiveBtn, positiveBtn, onCancel, onConfirm, false);
                        }
                        // Recorded for both dialog branches; the aid branch has already returned
                        // before this point.
                        trackPage("PermissionDialog");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    hideLoading();
                    // All three failure callbacks hide loading and show the message followed by
                    // the code in brackets, for example "timeout[500]"; they differ only in the
                    // log prefix and in the type of the message.
                    LogUtil.w("EVENT_CheckPermissionActivity", "onNetError,code=" + errorCode + ",msg=" + errorMsg);
                    ToastUtils.showToast(errorMsg + "[" + errorCode + "]");
                }

                @Override
                public void onFailureDispatch(int errorCode, Object errorMsg) {
                    hideLoading();
                    LogUtil.w("EVENT_CheckPermissionActivity", "onFail,code=" + errorCode + ",msg=" + errorMsg);
                    ToastUtils.showToast(errorMsg + "[" + errorCode + "]");
                }

                @Override
                public void onFailureUI(boolean isNetError, int errorCode, Object errorMsg, String showMsg) {
                    hideLoading();
                    LogUtil.w("EVENT_CheckPermissionActivity", "onInnerError,code=" + errorCode + ",msg=" + errorMsg);
                    ToastUtils.showToast(errorMsg + "[" + errorCode + "]");
                }

                @Override
                public void onAuthFinished() {
                    // Hides loading once authorization ends, because onAuthResult does not hide it
                    // itself.
                    hideLoading();
                }
            });
        }
    }


    /**
     * 监听编辑框的变化
     */
    public final class InputWatcher implements TextWatcher {
        public InputWatcher() {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Each edit first disables the button and enables it again only if every rule passes: a
         * name, an 11-character number that passes matchesEmpty, a 6-character captcha, and at
         * least one send tap. For example, valid fields with no earlier send tap leave the button
         * disabled.
         */
        @Override
        public final void afterTextChanged(Editable s) {
            String userName = nameInput.getText().toString();
            String captcha = captchaEdit.getText().toString();
            String mobile = phoneEdit.getText().toString();
            disableCommitButton();
            if (EntranceStringUtils.isEmpty(userName)) {
                return;
            }
            if (EntranceStringUtils.isEmpty(mobile)) {
                return;
            }
            if (mobile.length() != 11) {
                return;
            }
            if (!WalletStringUtils.matchesEmpty(mobile)) {
                return;
            }
            if (EntranceStringUtils.isEmpty(captcha)) {
                return;
            }
            if (captcha.length() != 6) {
                return;
            }

            // Checked last, so filling the fields before ever tapping send never enables submit.
            if (codeSent) {
                enableCommitButton();
            }

        }
    }

    /**
     * 耗时按钮的计时器。
     */
    final class CaptchaCountDownTimer extends CountDownTimer {
        /**
         * 构造函数。
         */
        public CaptchaCountDownTimer() {
            // Counts down 60000 ms with a tick every 1000 ms, which is 60 seconds in total.
            super(60000L, 1000L);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Shows the whole seconds left followed by the string R.string.second; integer
            // division cuts off the fraction, so 59500 ms shows as 59.
            phoneEdit.setOperateButtonText(millisUntilFinished / 1000
                    + getResources().getString(R.string.second));
        }

        @Override
        public final void onFinish() {
            // Only after the countdown ends can another code be requested; the button goes back to
            // its send colors and the regain_captcha text.
            codeSending = false;
            phoneEdit.setOperateButtonBackgroundColor(ContextCompat.getColor
                    (KeyCheckPermissionActivity.this, R.color.color_007AFF));
            phoneEdit.setOperateButtonTextColor(
                    ContextCompat.getColor(KeyCheckPermissionActivity.this, R.color.color_FFFFFF));
            phoneEdit.setOperateButtonText(getResources().getString(R.string.regain_captcha));

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the page stops, if a view still has focus.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            hideSoftInput(focusView);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops later onTick and onFinish calls from touching phoneEdit after
        // the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Called from onResume and InputWatcher; the colors are taken from the application context
     * rather than from this activity.
     */
    private void enableCommitButton() {
        commitButton.setEnabled(true);
        commitButton.setButtonDrawableColor(ContextCompat
                .getColor(AppUtil.getAppContext(), R.color.color_007AFF));
        commitButton.setTextColor(ContextCompat.getColor
                (AppUtil.getAppContext(), R.color.color_FFFFFF));
    }

    private void disableCommitButton() {
        // Sets the disabled background with setButtonDisableColor, whereas enableCommitButton uses
        // setButtonDrawableColor.
        commitButton.setEnabled(false);
        commitButton.setButtonDisableColor(ContextCompat
                .getColor(AppUtil.getAppContext(), R.color.color_btn_bg));
        commitButton.setTextColor(ContextCompat.getColor
                (AppUtil.getAppContext(), R.color.color_BBC0CB));
    }

}

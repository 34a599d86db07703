/*
 * Runs the screen where a user signed in through Google adds a phone number, working with
 * GoogleBindPhonePresenter, which sends the network requests and reports back through the View
 * callbacks. The user types a number, asks for an SMS code, and may choose a country prefix. A
 * successful code request starts the countdown and subscribes to SMS events that fill in the code.
 * If the code request needs a captcha, the captcha result returns through mHandler and the request
 * is sent again with it. The bind button sends the process token kept in shared preferences, then
 * either goes to the login page, opens the resume page for an already-bound number, or shows a
 * toast.
 */
package com.platform.usercenter.account.presentation.telephone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.VerificationCode.GoogleTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.telephone.GoogleBindTelephoneProtocol;
import com.platform.usercenter.account.presentation.UserCenterOperateActivity;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.country.SelectCountryAreaCodeActivity;
import com.platform.usercenter.support.country.SupportCountriesProtocol;
import com.platform.usercenter.support.eventbus.JSSMSReceiverEvent;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.ui.BaseToolbarActivity;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;
import com.platform.usercenter.support.widget.WaitTimeInputView;
import com.platform.usercenter.utils.DensityUtil;
import com.platform.usercenter.utils.PatternUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * google 账户 绑定手机页面
 *
 */
public class GoogleBindPhoneActivity extends BaseToolbarActivity implements
        GoogleTelephoneContract.View {
    public GoogleBindPhonePresenter mPresenter;
    private WeakHandler<GoogleBindPhoneActivity> mHandler;
    private WaitTimeInputView mInputView;
    private Button mNextStepBtn;
    private TextView mCountryCodeTextView;
    /**
     * Set only by setCountry or by restoring saved state; a prefix that the text watcher writes
     * into mCountryCodeTextView does not change this field.
     */
    private String mobilePrefix;
    private LinearLayout mSelectCountryView;
    boolean animModal;
    private NearEditText etInviteAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentResource(R.layout.activity_google_bind_telephone);
        initHandler();
        initView();
        mPresenter = new GoogleBindPhonePresenter(GoogleBindPhoneActivity.this);
    }

    private void initHandler() {
        // The weak handler is passed to the captcha dialog, which sends its result back here as
        // message 111; onDestroy clears and nulls it.
        mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<GoogleBindPhoneActivity>() {
            @Override
            public void handleMessage(Message msg, GoogleBindPhoneActivity activity) {
                switch (msg.what) {
                    // captcha verification result
                    case 111:
                        // msg.obj is expected to hold the captcha result; a null result or one
                        // with success false is only logged, and no code request is sent.
                        UCVerifyCaptcha.UCCaptchaVerifyResult result = (UCVerifyCaptcha.UCCaptchaVerifyResult) msg.obj;
                        if (result != null) {
                            UCLogUtil.i("UCCaptchaVerifyResult = " + result.toString());
                            if (result.success) {
                                //request verifytoken
                                String captchaResultJson = result.result;
                                UCLogUtil.d("captch page:" + captchaResultJson);
                                // The captcha result JSON is sent as the verify token, whereas the
                                // first request from the wait-time button sends an empty token.
                                sendVerificationCode(captchaResultJson); //发送验证码
                            } else {
                                UCLogUtil.d(activity.getString(R.string.error_tips_status_error));
                            }
                        } else {
                            UCLogUtil.d(activity.getString(R.string.error_tips_status_error));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        setTitle(getString(R.string.safe_verification_add_info_guide_next_title_bindmobile));
        mNextStepBtn = Views.findViewById(this, R.id.fu_btn_bind);
        mInputView = Views.findViewById(this, R.id.fragment_resend_verifycode_btn);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputView.setWaitTimeButtonEnabled(false);
        mCountryCodeTextView = findViewById(R.id.tv_country);
        mSelectCountryView = findViewById(R.id.layout_select_country);
        etInviteAccount = findViewById(R.id.etInviteAccount);
        mSelectCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoogleBindPhoneActivity.this, SelectCountryAreaCodeActivity.class);
                intent.putExtra("EXTRA_OPEN_IN_MODAL", true);
                // Request code 950 is the value onActivityResult checks to read the chosen
                // country.
                startActivityForResult(intent, 950);
                overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
            }
        });
        etInviteAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send-code button depends only on the field being non-empty, so it is enabled
                // even for "12345", while the country selector stays hidden.
                mInputView.setWaitTimeButtonEnabled(s.length() > 0);
                String inputStr = s.toString();
                // Numbers shorter than 6 characters, or ones that fail the simple mobile pattern,
                // hide the country selector.
                if (TextUtils.isEmpty(inputStr) || inputStr.length() < 6) {
                    mSelectCountryView.setVisibility(View.GONE);
                    return;
                }

                //国家码检测
                if (!PatternUtils.matchMobileSimple(inputStr)) {
                    mSelectCountryView.setVisibility(View.GONE);
                    return;
                }
                // The prefix is filled from the configured country only when the selector changes
                // from hidden to visible. A country the user picked survives later keystrokes. If
                // the text falls under 6 characters and grows again, the prefix resets to the
                // default.
                if (mSelectCountryView.getVisibility() == View.GONE) {
                    String currentCountry = SDKAccountConfig.getCountry();
                    SupportCountriesProtocol.Country country = new DefaultCountryCallCodeLoader(GoogleBindPhoneActivity.this).getCountryByArea(currentCountry);
                    mCountryCodeTextView.setText(country.mobilePrefix);

                    mSelectCountryView.setVisibility(View.VISIBLE);
                }
            }
        });
        Views.setViewClickListener(this, R.id.fu_btn_bind, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //发送手机号码
                String token = SPreferenceCommonHelper.getString(GoogleBindPhoneActivity.this, "processToken");
                String phone = mInputView.getInputEditText();
                // The activity's hash code is the request tag; the token is null-checked nowhere
                // here and is passed as read.
                mPresenter.setBindGooglePhone(GoogleBindPhoneActivity.this.hashCode(), token, phone, false);
            }
        });
        Views.setViewClickListener(this, R.id.problem_no_receive_code, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(GoogleBindPhoneActivity.this, UcLoadingWebActivity.class);
                String isBigFont = "";
                // The big-font flag is added only for the zh-CN language tag, giving base URL +
                // "html/guidePhone.html?isTranslucentBar=false&isbigfont=true"; other languages
                // get the URL without it.
                if ("zh-CN".equalsIgnoreCase(UCDeviceInfoUtil.getLanguageTag())) {
                    isBigFont = "&isbigfont=" + true;
                }
                intent.putExtra("extra_url", UCURLProvider.getUCVerifyStaticURL()
                        + "html/guidePhone.html?isTranslucentBar=false" + isBigFont);
                intent.putExtra("extra_head_view_title", getString(R.string.safe_verification_send_verification_mobile_code_error_title));
                GoogleBindPhoneActivity.this.startActivity(intent);
            }
        });
        mInputView.setWaitTimeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送验证码
                sendVerificationCode("");
            }
        });
        mInputView.setInputTextChangeListener(new WaitTimeInputView.InputChangeListener() {
            @Override
            public void onTextChanged(Editable text) {
                // The bind button is enabled only while the code field is non-empty.
                mNextStepBtn.setEnabled(text.length() > 0);
            }
        });
    }

    private void sendVerificationCode(String verifyToken) {
        // The country code is read from the text view, so it is whatever the text watcher or
        // setCountry last put there.
        String token = SPreferenceCommonHelper.getString(this, "processToken");
        String phone = etInviteAccount.getText().toString().trim();
        String countryCode = mCountryCodeTextView.getText().toString().trim();
        mPresenter.checkVerificationCode(mPresenter.hashCode(), token, phone, countryCode, verifyToken);
    }

    private void startTimers() {
        // Each successful code request calls this, and EventBus throws if the same subscriber is
        // registered twice, so registration happens only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mInputView.StartTimer(60);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops SMS events reaching a destroyed activity. Clearing the handler drops
        // a pending captcha result, and nulling it makes verificationCodeFail skip opening the
        // captcha.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * MAIN thread mode is needed because the handler writes into a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverSMSCde(JSSMSReceiverEvent event) {
        mInputView.setInputEditText(event.smsCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is read only for request 950 with RESULT_OK, so a cancelled picker leaves the
        // prefix unchanged.
        if (requestCode == 950 && resultCode == RESULT_OK) {
            SupportCountriesProtocol.Country country = data.getParcelableExtra("EXTRA_SELECT_COUNTRYCODE");
            UCLogUtil.d("country = " + country.toString());
            setCountry(country);
        }
    }

    private void setCountry(final SupportCountriesProtocol.Country country) {
        // A null country falls back to DefaultCountryCallCodeLoader.DEFAULT_COUNTRY, so the text
        // view always gets a prefix.
        mobilePrefix = (country == null ? DefaultCountryCallCodeLoader.DEFAULT_COUNTRY : country).mobilePrefix;
        mCountryCodeTextView.setText(mobilePrefix);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a null prefix if the user never picked a country; restore then ignores it.
        outState.putString("mobilePrefix", mobilePrefix);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate has called initView, so the text view exists, and a saved
        // prefix replaces the one already shown; an empty or missing one keeps it.
        if (savedInstanceState != null && mCountryCodeTextView != null) {
            String savedPrefix = savedInstanceState.getString("mobilePrefix");
            if (!TextUtils.isEmpty(savedPrefix)) {
                mobilePrefix = savedPrefix;
                mCountryCodeTextView.setText(mobilePrefix);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (animModal) {
            overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (animModal) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        getMenuInflater().inflate(R.menu.menu_google_bindtelephone, menu);
        MenuItem item = menu.findItem(R.id.google_bindtel_menu);
        // The skip title is set in code on the inflated item and the item is forced visible.
        item.setTitle(R.string.activity_boot_guide_skip_next);
        item.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.google_bindtel_menu == item.getItemId()) {
            // Skipping logs event 10105900402, while a successful bind logs 10105900401; both then
            // go to the login page and close this screen.
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10105900402").statistics();
            UserCenterOperateActivity.jumpLoginPage(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //-------------------------------------内部接口-------------------------------------------------
    @Override
    public void showLoading(boolean cancelable, int detailInfo) {
        // Both arguments are ignored; the base loading view is shown.
        super.showLoading();
    }

    //-----------------google绑定手机-------------------------------------------------------
    @Override
    public void bindPhoneSuccess(GoogleBindTelephoneProtocol.GoogleBindPhoneResponse response) {
        new StatisticsHelper.StatBuilder().logTag("101").eventId("10105900401").statistics();
        UserCenterOperateActivity.jumpLoginPage(this);
        finish();
    }

    @Override
    public void bindPhoneFail(GoogleBindTelephoneProtocol.GoogleBindPhoneError error) {
        //google绑定手机错误拦截
        if (error != null && "1120225".equals(error.code)) {
            String name = error.errorData.getUserName();
            String accountName = error.errorData.getAccountName();
            long time = error.errorData.getRegisterTime();
            String headIcon = error.errorData.getAvatar();
            //手机号已经绑定，进入续登页
            Intent intent = new Intent(GoogleBindPhoneActivity.this, GoogleResumeBindPhoneActivity.class);
            // CLEAR_TOP makes an existing instance of the resume page, if one is in the task, come
            // to the front instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("validateCode", etInviteAccount.getText().toString().trim());
            intent.putExtra("name", name);
            intent.putExtra("accountName", accountName);
            intent.putExtra("time", time);
            intent.putExtra("headIcon", headIcon);
            startActivity(intent);
            return;
        }
        if (error != null) {
            CustomToast.showToast(this, error.message);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    //--------------------google绑定手机 获取验证码-------------------------------------------------------
    @Override
    public void verificationCodeSuccess(GoogleTelephoneCodeProtocol.TelephoneVerificationCodeResponse response) {
        // The countdown and SMS listening start only after the server accepts the code request.
        startTimers();
    }

    @Override
    public void verificationCodeFail(GoogleTelephoneCodeProtocol.VerificationCodeError response) {
        // Error 1112604 means a captcha is needed; its HTML is parsed and shown in a dialog whose
        // result comes back as message 111 on mHandler.
        if (response != null && "1112604".equals(response.code)) {
            String htmlJson = response.errorData.getCaptchaHtml();
            CaptchaPageResponse captchaPageResponse = CaptchaPageResponse.parserJson(htmlJson);
            CaptchaPageResponse.DialogSize dialogSize = new CaptchaPageResponse.DialogSize();
            dialogSize.dialogWidth = DensityUtil.getScreenWidth(this);
            dialogSize.dialogHeight = DensityUtil.getScreenHeight(this);
            //打开验证码
            if (mHandler != null) {
                UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(
                        GoogleBindPhoneActivity.this,
                        mHandler,
                        captchaPageResponse.dialogSize,
                        captchaPageResponse.html,
                        true);
            }

        } else if (response != null) {
            CustomToast.showToast(this, response.message);

        }
        // Runs on every branch, including a null response, so the keyboard is hidden after any
        // failed code request.
        Utilities.hideSoftInput(this);
    }

    @Override
    public Context getComponentContext() {
        return null;
    }

    @Override
    public void showError(int errorCode, String message) {

    }

    @Override
    public void hideRetry() {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void setPresenter(GoogleTelephoneContract.Presenter presenter) {

    }

}

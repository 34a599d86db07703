/*
 * Runs the international sign-up screen, where the user types a phone number or email to start
 * registration. Input from the phone input view goes to a RegsVerifyCodePresenter through
 * checkRegister, and the outcome comes back through the contract callbacks. On success, a
 * UserSmsEvent carrying the process token and next step is posted. Some failure codes open a
 * captcha dialog, whose result returns through a weak handler and resends the check with the
 * captcha answer. onCreateView must run the init steps in order, because each later step reads the
 * fields the earlier ones fill. A SIM card check decides whether the one-key registration link is
 * shown.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OnekeySmsVerifyCodeProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OnekeyTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.PhoneEmailRegsProtocol;
import com.platform.usercenter.account.presentation.login.UserCenterLoginActivity;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.country.SelectCountryAreaCodeActivity;
import com.platform.usercenter.support.country.SupportCountriesProtocol;
import com.platform.usercenter.support.eventbus.LoginTypeEvent;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.widget.PhoneInputView;
import com.platform.usercenter.utils.DensityUtil;
import com.platform.usercenter.utils.PatternUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 国际版
 */
public class SmsLoginForeignFragment extends BaseCommonFragment implements RegsVerifyCodeContract.View {

    private Button mNextStepBtn;
    private RegsVerifyCodePresenter mPresenter;
    /**
     * Empty until initSp runs in the exp runtime; it is passed unchanged, with birthday, to every
     * checkRegister call.
     */
    private String country = "";
    private PhoneInputView mPhoneInputView;
    private TextView mTvOneKeyRegs;
    /**
     * Set by a cast in onAttach, so attaching to any other activity type throws
     * ClassCastException; it is used for titles, toasts, dialogs and activity starts.
     */
    private SmsLoginActivity mActivity;
    private String mobilePrefix;
    /**
     * Created in initHandler and cleared in onDestroy; this is the handler given to the captcha
     * dialog, so captcha results are delivered through it.
     */
    private WeakHandler<SmsLoginForeignFragment> mHandler;
    /**
     * Null unless the exp branch of initSp reads it from shared preferences.
     */
    private String birthday;
    /**
     * Filled by initSp, either from preferences or from the phoneCountryCode argument.
     */
    private String countryCallingCode;

    public static SmsLoginForeignFragment newInstance() {
        return new SmsLoginForeignFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mActivity = (SmsLoginActivity) context;
        UCLogUtil.d("SmsLoginForeignFragment : onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sms_foreign_login, container, false);
        // Order matters here. initSp fills birthday and country before any click can use them.
        // initView must create mPhoneInputView before forceOpenSoftKeyboard focuses it.
        // initPresenter must come before initSimCardState, which calls the presenter.
        initSp();
        initView(rootView);
        initPresenter();
        initHandler();
        initSimCardState();
        forceOpenSoftKeyboard(mActivity);
        return rootView;
    }

    public void forceOpenSoftKeyboard(Context mContext) {
        // Focuses the field first so the implicit show request from toggleSoftInput has a target;
        // onAttach has already run, so the context passed in is set.
        mPhoneInputView.requestFocusEt();
        InputMethodManager inputManager = ((InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 检测卡槽信息
     */
    private void initSimCardState() {
        // Asks the presenter to check SIM slots for the REGISTER scene; onShowOneKeyBtn and
        // onHideOneKeyBtn below are the view callbacks that toggle the one-key link.
        mPresenter.checkSimCardState(BaseApp.mContext, "REGISTER");
    }

    private void initSp() {
        // In the exp runtime, birthday, country and calling code all come from shared preferences.
        // Otherwise only the calling code is read, from the fragment arguments, and birthday and
        // country keep their defaults of null and empty.
        if (UCRuntimeEnvironment.sIsExp) {
            birthday = SPreferenceCommonHelper.getString(BaseApp.mContext, "onekey_birthday");
            country = SPreferenceCommonHelper.getString(BaseApp.mContext, "onekey_country");
            countryCallingCode = SPreferenceCommonHelper.getString(BaseApp.mContext, "onekey_mobilePrefix");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("phoneCountryCode")) {
                    countryCallingCode = bundle.getString("phoneCountryCode");
                }
            }
        }
    }

    private void initHandler() {
        // The callback receives the fragment itself as reference and uses it for string lookups.
        mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<SmsLoginForeignFragment>() {
            @Override
            public void handleMessage(Message msg, SmsLoginForeignFragment reference) {
                switch (msg.what) {
                    // Only what 111 is handled: msg.obj is cast to a captcha verify result. A null
                    // or unsuccessful result is only logged, so the user stays on the form.
                    case 111:
                        UCVerifyCaptcha.UCCaptchaVerifyResult result = (UCVerifyCaptcha.UCCaptchaVerifyResult) msg.obj;
                        if (result != null) {
                            UCLogUtil.i("UCCaptchaVerifyResult = " + result.toString());
                            // On success, two statistics events are logged and the captcha answer
                            // is used to resend the registration check.
                            if (result.success) {
                                new StatisticsHelper.StatBuilder().logTag("101")
                                        .eventId("10106000507").statistics();
                                new StatisticsHelper.StatBuilder().logTag("101")
                                        .eventId("10106000508").statistics();
                                String captchaResult = result.result;
                                UCLogUtil.d("captch page:" + captchaResult);
                                sendVerificationCode(captchaResult);
                            } else {
                                UCLogUtil.d(reference.getString(R.string.error_tips_status_error));
                            }
                        } else {
                            UCLogUtil.d(reference.getString(R.string.error_tips_status_error));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void sendVerificationCode(String captchaResult) {
        String phoneOrEmail = mPhoneInputView.getContent().trim();
        String phone = "";
        String email = "";
        if (TextUtils.isEmpty(phoneOrEmail) || !phoneOrEmail.contains("@")) {
            phone = phoneOrEmail;
        } else {
            email = phoneOrEmail;
        }
        String phoneCountryCode = mPhoneInputView.getCountryCode().trim();
        // Unlike the button path, this call passes the captcha answer instead of an empty string;
        // the fragment's hashCode is the first argument in both paths.
        mPresenter.checkRegister(this.hashCode(), email, phone, phoneCountryCode, captchaResult, birthday, country);
    }

    private void initPresenter() {
        mPresenter = new RegsVerifyCodePresenter(this);
    }

    @Override
    public void showError(int code, String msg) {
        // The code is appended straight after the message with no separator, e.g. message "Failed"
        // and code 500 shows "Failed500".
        CustomToast.showToast(getActivity(), msg + code);
    }

    @Override
    public Context getComponentContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        // Drops pending messages, including a captcha result not yet handled, and nulls the field
        // before the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading(boolean pullToRefresh, int id) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void hideRetry() {

    }

    @Override
    public void setPresenter(RegsVerifyCodeContract.Presenter presenter) {

    }

    private void initView(View rootView) {
        mActivity.setTitle(getString(R.string.create_accoutn));
        mNextStepBtn = (Button) Views.findViewById(rootView, R.id.fu_btn_bind);
        mTvOneKeyRegs = (TextView) Views.findViewById(rootView, R.id.tv_onekey_regs);
        mPhoneInputView = (PhoneInputView) Views.findViewById(rootView, R.id.phoneInputView);
        // This path sends no captcha. Empty content shows a toast and stops. Otherwise the
        // untrimmed content goes as email if it contains @ and as phone if not, with null for the
        // other field.
        mNextStepBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String content = mPhoneInputView.getContent().toString();
                if (TextUtils.isEmpty(content)) {
                    CustomToast.showToast(mActivity, getString(R.string.please_input_telphone_or_email_tips));
                    return;
                }

                String countryCode = mPhoneInputView.getCountryCode().trim();
                if (content.contains("@")) {
                    //通过邮箱获取验证码
                    mPresenter.checkRegister(SmsLoginForeignFragment.this.hashCode(), content, null, countryCode, "", birthday, country);
                } else {
                    mPresenter.checkRegister(SmsLoginForeignFragment.this.hashCode(), null, content, countryCode, "", birthday, country);
                }

            }
        });
        mTvOneKeyRegs.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Returns early when showNetWorkErrorToast reports true, so the event is posted
                // only when that check passes.
                if (showNetWorkErrorToast()) return;

                new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000506").statistics();
                // Posts a UserSmsEvent of type 7 on the default EventBus; subscribers decide what
                // happens next.
                EventBus.getDefault().post(new UserSmsEvent(7));
            }
        });
        mPhoneInputView.setSelectCountryViewClickListener(new PhoneInputView.SelectCountryViewClickListener() {
            @Override
            public void onclick(View view) {
                // Opens the country picker modally with request code 950, which onActivityResult
                // matches to read the chosen country.
                Intent intent = new Intent(mActivity, SelectCountryAreaCodeActivity.class);
                intent.putExtra("EXTRA_OPEN_IN_MODAL", true);
                startActivityForResult(intent, 950);
                mActivity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
            }
        });

        mPhoneInputView.setTextChangedListener(new PhoneInputView.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    // Enables the button when the input is mobile-like and at least six characters
                    // long; otherwise it is enabled only if the text matches the simple email
                    // pattern. Example: "12345" is too short and is no email, so the button stays
                    // disabled. An empty field always disables it.
                    if (content.length() < 6 || !PatternUtils.matchMobileSimple(content)) {
                        mNextStepBtn.setEnabled(PatternUtils.matchEmailSimple(content));
                    } else {
                        mNextStepBtn.setEnabled(true);
                    }
                } else {
                    mNextStepBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 950 with RESULT_OK is handled; cancelling the picker keeps the current
        // code.
        if (requestCode == 950) {
            if (resultCode == Activity.RESULT_OK) {
                //选择国家区域码并设置
                SupportCountriesProtocol.Country country = data.getParcelableExtra("EXTRA_SELECT_COUNTRYCODE");
                // A null country from the picker falls back to the default in setCountryCode.
                setCountryCode(country);
            }
        }
    }

    @Override
    public void smsVerifyCodeSuccess(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse response) {

    }

    @Override
    public void smsVerifyCodeFail(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError response) {
        CreditsNetErrorUtils.showErrorToast(getContext(), response.code, response.message);
    }

    @Override
    public void verificationCodeSuccess(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse response) {

    }

    @Override
    public void verificationCodeFail(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeError response) {
        CreditsNetErrorUtils.showErrorToast(getActivity(), response.code, response.message);
    }

    @Override
    public void checkRegisterSuccess(PhoneEmailRegsProtocol.PhoneEmailRegsResponse response) {
        // Records the success statistic before hiding the keyboard and forwarding the result.
        StatisticsHelper.StatBuilder statBuilder = new StatisticsHelper.StatBuilder().logTag("101").
                eventId("10106000505");
        statBuilder.putInfo(StatisticsHelper.K_RESULT, StatisticsHelper.V_SUCCESS);
        statBuilder.statistics();

        Utilities.hideSoftInput(mActivity);

        // The account type is derived again from the input text at callback time, so edits made
        // while the request was running change what is sent.
        String phoneOrEmail = mPhoneInputView.getContent().trim();
        String account = "mobile";
        if (!TextUtils.isEmpty(phoneOrEmail) && phoneOrEmail.contains("@")) {
            account = "email";
        }

        // Posts UserSmsEvent type 16 with the account, its type ("email" or "mobile"), the process
        // token and next step from the response, and the trimmed country code. A LoginTypeEvent
        // marking normal registration follows.
        UserSmsEvent userSmsEvent = new UserSmsEvent(16);
        userSmsEvent.data.put("type", account);
        userSmsEvent.data.put("processToken", response.data.getProcessToken());
        userSmsEvent.data.put("account", phoneOrEmail);
        userSmsEvent.data.put("nextStep", response.data.getNextStep());
        userSmsEvent.data.put("phoneCountryCode", mPhoneInputView.getCountryCode().trim());
        EventBus.getDefault().post(userSmsEvent);
        EventBus.getDefault().post(new LoginTypeEvent("normalRegister"));
    }

    @Override
    public void checkRegisterFail(PhoneEmailRegsProtocol.PhoneEmailRegsError error) {
        Utilities.hideSoftInput(mActivity);
        // The keyboard is hidden even for a null error, which otherwise ends the call with no
        // message.
        if (error == null) {
            return;
        }

        // Code 1113001 opens the go-to-login dialog instead of a toast, and no statistic is
        // logged.
        if ("1113001".equals(error.code)) {
            // 手机或邮箱已经注册过了，请直接前往登录
            showGotoLoginDialog();
            return;
        }

        // Codes 15007 and 2310003 open a captcha dialog built from the error's captcha HTML, with
        // mHandler passed in to receive its result. The fail statistic is logged only for the
        // other codes.
        if ("15007".equals(error.code) ||
                "2310003".equals(error.code)) {
            CaptchaPageResponse captchaPageResponse = CaptchaPageResponse.parserJson(error.errorData.getCaptchaHtml());
            CaptchaPageResponse.DialogSize dialogSize = new CaptchaPageResponse.DialogSize();
            dialogSize.dialogWidth = DensityUtil.getScreenWidth(mActivity);
            dialogSize.dialogHeight = DensityUtil.getScreenHeight(mActivity);
            UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(mActivity, mHandler, captchaPageResponse.dialogSize,
                    captchaPageResponse.html, true);
        } else {
            StatisticsHelper.StatBuilder statBuilder = new StatisticsHelper.StatBuilder().logTag("101").
                    eventId("10106000505");
            statBuilder.putInfo(StatisticsHelper.K_RESULT, StatisticsHelper.V_FAIL);
            statBuilder.statistics();

            // Any other code logs a fail statistic and shows the server message in a toast on the
            // application context.
            CustomToast.showToast(BaseApp.mContext, error.message);
        }
    }

    @Override
    public String currentPageId() {
        return null;
    }

    /**
     * 设置国家区域码
     */
    private void setCountryCode(SupportCountriesProtocol.Country country) {
        // Falls back to DefaultCountryCallCodeLoader.DEFAULT_COUNTRY when no country is given,
        // then shows its mobile prefix in the input view.
        if (country == null) {
            country = DefaultCountryCallCodeLoader.DEFAULT_COUNTRY;
        }
        mobilePrefix = country.mobilePrefix;
        mPhoneInputView.setCountryCode(mobilePrefix);
    }

    @Override
    public void onHideOneKeyBtn() {
        // The isAdded guard lets the SIM check answer arrive after the fragment is detached
        // without touching its views.
        if (!isAdded()) {
            return;
        }
        mTvOneKeyRegs.setVisibility(View.GONE);
    }


    @Override
    public void onShowOneKeyBtn(int usefulCardNum, int usefulCardIndex) {
        if (!isAdded()) {
            return;
        }
        // The card count and index are stored on the host activity before the link is shown; the
        // cast expects the host to be a SmsLoginActivity.
        if (getActivity() != null) {
            ((SmsLoginActivity) getActivity()).setUsefulCardNum(usefulCardNum);
            ((SmsLoginActivity) getActivity()).setUsefulCardIndex(usefulCardIndex);
        }
        mTvOneKeyRegs.setVisibility(View.VISIBLE);
    }

    /**
     * 显示已注册，前往登陆弹框
     */
    private void showGotoLoginDialog() {
        String messageTxt = getString(R.string.you_signin_before_can_goto);
        // Cancel only closes the dialog; the positive button opens UserCenterLoginActivity without
        // finishing this screen.
        new AlertDialog.Builder(mActivity).setTitle(messageTxt)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.goto_signin_soon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mActivity, UserCenterLoginActivity.class);
                        startActivity(intent);
                    }
                })
                .create().show();
    }

}

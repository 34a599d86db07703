/*
 * Drives the phone-number step of account registration: the user enters a number and calling code,
 * and the next-step button asks a RegsVerifyCodePresenter to check it for registration. The
 * presenter reports back through the RegsVerifyCodeContract.View callbacks. Successes are turned
 * into UserSmsEvent and LoginTypeEvent posts on the default EventBus, and an already-registered
 * number opens a go-to-login dialog. Captcha-challenge errors open a captcha dialog whose result
 * comes back as a message on mHandler and re-runs the check with the captcha answer. The presenter
 * is also asked for the SIM card state at view creation, and its answer shows or hides the one-key
 * registration link.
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

import org.greenrobot.eventbus.EventBus;

public class SmsLoginFragment extends BaseCommonFragment implements RegsVerifyCodeContract.View{

    /**
     * Argument key for the flag that hides the one-key registration link and keeps onShowOneKeyBtn
     * from showing it again.
     */
    public static final String FROM_OPEN_SDK = "from_open_sdk";

    private SmsLoginActivity mActivity;
    private PhoneInputView mPhoneInputView;
    /**
     * Calling-code prefix of the last country picked in the selector; it is only written, and it
     * is also pushed into mPhoneInputView.
     */
    private String mobilePrefix;
    private Button mNextStepBtn;
    private TextView mTvOneKeyRegs;
    /**
     * Holds the selected country's language value, not the calling code; it is sent as the last
     * argument of every checkRegister call, and the methods that call checkRegister shadow it with
     * a local countryCode that holds the calling code.
     */
    private String countryCode = "CN";
    private RegsVerifyCodePresenter mPresenter;
    /**
     * Set in initHandler and cleared in onDestroy; once it is null, verificationCodeFail stops
     * opening the captcha dialog.
     */
    private WeakHandler<SmsLoginFragment> mHandler;

    public static SmsLoginFragment newInstance(boolean fromOpenSDK) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_OPEN_SDK, fromOpenSDK);

        SmsLoginFragment instance = new SmsLoginFragment();
        instance.setArguments(bundle);

        return instance;
    }

    public boolean isFromOpenSDK() {
        // With no arguments, for example when the fragment is not created through newInstance, the
        // flag reads as false.
        Bundle bundle = getArguments();
        boolean fromOpenSDK = false;
        if (bundle != null) {
            fromOpenSDK = bundle.getBoolean(FROM_OPEN_SDK);
        }
        return fromOpenSDK;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails if the host is not a SmsLoginActivity, and initView needs mActivity
        // already set when onCreateView runs.
        mActivity = (SmsLoginActivity) activity;
        UCLogUtil.d("SmsLoginFragment : onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_login, container, false);
        // Order matters: initSimCardState calls the presenter, so initPresenter must run before
        // it, while initView's listeners only read mPresenter when clicked.
        initView(view);
        initPresenter();
        initHandler();
        initSimCardState();
        return view;
    }

    private void initSimCardState() {
        // The answer comes back later through onShowOneKeyBtn or onHideOneKeyBtn, which is why
        // those callbacks check isAdded.
        mPresenter.checkSimCardState(BaseApp.mContext, "REGISTER");
    }

    private void initHandler() {
        mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<SmsLoginFragment>() {
            @Override
            public void handleMessage(Message msg, SmsLoginFragment reference) {
                switch (msg.what) {
                    // result of the captcha dialog
                    case 111:
                        UCVerifyCaptcha.UCCaptchaVerifyResult result = (UCVerifyCaptcha.UCCaptchaVerifyResult) msg.obj;
                        if (result != null) {
                            UCLogUtil.i("UCCaptchaVerifyResult = " + result.toString());
                            if (result.success) {
                                new StatisticsHelper.StatBuilder()
                                        .logTag("101")
                                        .eventId("10106000508").statistics();
                                String captchaResult = result.result;
                                UCLogUtil.d("captch page:" + captchaResult);
                                // Re-submits the registration check, now carrying the captcha
                                // answer, after a challenge raised by checkRegisterFail or
                                // verificationCodeFail.
                                sendVerificationCode(captchaResult);
                            } else {
                                UCLogUtil.d(reference.getString(R.string.error_tips_status_error));
                            }
                        } else {
                            UCLogUtil.d(reference.getString(R.string.error_tips_status_error));
                        }
                        break;
                }
            }
        });
    }

    private void sendVerificationCode(String captchaResult) {
        // Unlike the next-step click handler, this path does not fall back to "+86" when the
        // calling code is empty.
        String content = mPhoneInputView.getContent().trim();
        String countryCode = mPhoneInputView.getCountryCode().trim();
        // The two arguments that follow the captcha answer are passed as an empty string here and
        // in the click handler.
        mPresenter.checkRegister(hashCode(), null, content, countryCode, captchaResult,"", this.countryCode);
    }

    private void initPresenter() {
        mPresenter = new RegsVerifyCodePresenter(this);
    }

    private void initView(View view) {
        mActivity.setTitle(getString(R.string.create_accoutn));
        mNextStepBtn = (Button) Views.findViewById(view, R.id.fu_btn_bind);
        mTvOneKeyRegs = (TextView) Views.findViewById(view, R.id.tv_onekey_regs);
        mPhoneInputView = (PhoneInputView) Views.findViewById(view, R.id.phoneInputView);

        // NoDoubleClickListener filters repeated taps, so a double tap does not send two
        // checkRegister requests.
        mNextStepBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                String content = mPhoneInputView.getContent();
                String countryCode = mPhoneInputView.getCountryCode().trim();
                // An empty calling-code field falls back to "+86" before the check is sent.
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = "+86";
                }
                StatisticsHelper.StatBuilder builder = new StatisticsHelper.StatBuilder().logTag("101")
                        .eventId("10106000505");
                builder.putInfo(StatisticsHelper.K_RESULT, StatisticsHelper.V_SUCCESS);
                builder.statistics();

                mPresenter.checkRegister(SmsLoginFragment.this.hashCode(), null, content, countryCode,"","", SmsLoginFragment.this.countryCode);
            }
        });

        mTvOneKeyRegs.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Stops on a network error, letting showNetWorkErrorToast show its toast, so no
                // events are posted while offline.
                if (showNetWorkErrorToast()) {
                    return;
                }
                new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000506").statistics();

                EventBus.getDefault().post(new UserSmsEvent(7));
                EventBus.getDefault().post(new LoginTypeEvent("onekeyRegister"));
            }
        });

        mPhoneInputView.setSelectCountryViewClickListener(new PhoneInputView.SelectCountryViewClickListener() {
            @Override
            public void onclick(View view) {
                Intent intent = new Intent(mActivity, SelectCountryAreaCodeActivity.class);
                intent.putExtra("EXTRA_OPEN_IN_MODAL", true);
                // Request code 950 is matched in onActivityResult to pick up the chosen country.
                startActivityForResult(intent, 950);
                mActivity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
            }
        });

        // When UCRuntimeEnvironment.sIsExp is false, the country region selector is made not
        // clickable, so the calling code stays at what the input view shows.
        if(!UCRuntimeEnvironment.sIsExp) {
            mPhoneInputView.setRegoinClickable(false);
        }
        mPhoneInputView.setTextChangedListener(new PhoneInputView.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the next-step button disabled while the number field is empty.
                mNextStepBtn.setEnabled(s.length() > 0);
            }
        });

        // Hidden here for the open-SDK case, and onShowOneKeyBtn leaves it hidden too.
        if (isFromOpenSDK()) {
            mTvOneKeyRegs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored; a result with no country falls back to the default inside
        // setCountryCode.
        if (requestCode == 950 && resultCode == Activity.RESULT_OK) {
            SupportCountriesProtocol.Country country = data.getParcelableExtra("EXTRA_SELECT_COUNTRYCODE");
            setCountryCode(country);
        }
    }

    private void setCountryCode(SupportCountriesProtocol.Country country) {
        if (country == null) {
            // A null country, for example an OK result without the extra, resets to
            // DefaultCountryCallCodeLoader.DEFAULT_COUNTRY instead of leaving stale values.
            country = DefaultCountryCallCodeLoader.DEFAULT_COUNTRY;
        }
        mobilePrefix = country.mobilePrefix;
        this.countryCode = country.language;
        mPhoneInputView.setCountryCode(mobilePrefix);
    }

    @Override
    public void setPresenter(RegsVerifyCodeContract.Presenter presenter) {

    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // The code is appended directly after the message, so message "Failed" with code 500 shows
        // "Failed500".
        CustomToast.showToast(BaseApp.mContext, errorMsg + errorCode);
    }

    @Override
    public void showLoading(boolean pullToRefresh, int loadingType) {

    }

    @Override
    public Context getComponentContext() {
        // Returns null once the fragment is detached from its activity.
        return getActivity();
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
    public void smsVerifyCodeSuccess(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse onekeySmsVerifyCodeResponse) {
        EventBus.getDefault().post(new UserSmsEvent(6));
    }

    @Override
    public void smsVerifyCodeFail(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError onekeySmsVerifyCodeError) {
        CreditsNetErrorUtils.showErrorToast(getContext(), onekeySmsVerifyCodeError.code, onekeySmsVerifyCodeError.message);
    }

    @Override
    public void verificationCodeSuccess(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse onekeyTelephoneCodeResponse) {
        // The event carries the processToken plus the untrimmed number and the trimmed calling
        // code as shown in the input view.
        UserSmsEvent userSmsEvent = new UserSmsEvent(2);

        String content = mPhoneInputView.getContent();
        String countryCode = mPhoneInputView.getCountryCode().trim();

        userSmsEvent.data.put("processToken", onekeyTelephoneCodeResponse.data.processToken);
        userSmsEvent.data.put("mobile", content);
        userSmsEvent.data.put("countryCallingCode", countryCode);
        EventBus.getDefault().post(userSmsEvent);
    }

    @Override
    public void verificationCodeFail(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeError onekeyTelephoneCodeError) {
        // A null error or a handler already cleared by onDestroy makes this callback do nothing at
        // all.
        if (onekeyTelephoneCodeError != null && mHandler != null) {
            // Only error code "1112604" opens the captcha dialog, and its answer comes back on
            // mHandler as message 111; any other code shows its message as a toast.
            if ("1112604".equals(onekeyTelephoneCodeError.code)) {
                new StatisticsHelper.StatBuilder()
                        .logTag("101")
                        .eventId("10106000507")
                        .statistics();
                CaptchaPageResponse captchaPageResponse = CaptchaPageResponse.parserJson(onekeyTelephoneCodeError.errorData.getCaptchaHtml());
                CaptchaPageResponse.DialogSize dialogSize = new CaptchaPageResponse.DialogSize();
                dialogSize.dialogWidth = DensityUtil.getScreenWidth(mActivity);
                dialogSize.dialogHeight = DensityUtil.getScreenHeight(mActivity);
                UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(mActivity, mHandler, captchaPageResponse.dialogSize, captchaPageResponse.html,true);
            } else {
                // The toast is skipped while the activity is finishing or gone, since the request
                // may finish after the user leaves.
                if (mActivity != null && !mActivity.isFinishing()) {
                    CustomToast.showToast(BaseApp.mContext, onekeyTelephoneCodeError.message);
                }
            }
        }
    }

    @Override
    public void checkRegisterSuccess(PhoneEmailRegsProtocol.PhoneEmailRegsResponse response) {
        // The keyboard is hidden first in both the success and failure callbacks, so the next step
        // or dialog is not covered.
        Utilities.hideSoftInput(mActivity);
        String trim = mPhoneInputView.getContent().trim();
        // The event carries the trimmed number as the account along with the server's processToken
        // and nextStep, and a "normalRegister" LoginTypeEvent follows it.
        UserSmsEvent userSmsEvent = new UserSmsEvent(16);
        userSmsEvent.data.put("type", "mobile");
        userSmsEvent.data.put("processToken", response.data.getProcessToken());
        userSmsEvent.data.put("account", trim);
        userSmsEvent.data.put("nextStep", response.data.getNextStep());
        userSmsEvent.data.put("phoneCountryCode", mPhoneInputView.getCountryCode().trim());
        EventBus.getDefault().post(userSmsEvent);
        EventBus.getDefault().post(new LoginTypeEvent("normalRegister"));
    }

    @Override
    public void checkRegisterFail(PhoneEmailRegsProtocol.PhoneEmailRegsError error) {
        Utilities.hideSoftInput(mActivity);
        // A null error only hides the keyboard, with no toast.
        if (error == null) {
            return;
        }
        // Error code "1113001" offers a dialog to sign in with the same calling code and number,
        // while "15007" and "2310003" open the captcha dialog as verificationCodeFail does.
        if ("1113001".equals(error.code)) {
            new StatisticsHelper.StatBuilder()
                    .logTag("101")
                    .eventId("10106000608")
                    .putInfo(StatisticsHelper.K_TOUCH_TYPE, "sms")
                    .statistics();
            showGotoLoginDialog(mPhoneInputView.getCountryCode().trim(), mPhoneInputView.getContent().trim());
        } else if ("15007".equals(error.code)
                || "2310003".equals(error.code)) {
            new StatisticsHelper.StatBuilder()
                    .logTag("101")
                    .eventId("10106000507")
                    .statistics();
            // Unlike verificationCodeFail, this path does not check mHandler for null before using
            // it.
            CaptchaPageResponse captchaPageResponse = CaptchaPageResponse.parserJson(error.errorData.getCaptchaHtml());
            CaptchaPageResponse.DialogSize dialogSize = new CaptchaPageResponse.DialogSize();
            dialogSize.dialogWidth = DensityUtil.getScreenWidth(mActivity);
            dialogSize.dialogHeight = DensityUtil.getScreenHeight(mActivity);
            UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(mActivity, mHandler, captchaPageResponse.dialogSize, captchaPageResponse.html,true);
        } else {
            CustomToast.showToast(BaseApp.mContext, error.message);
        }
    }

    @Override
    public void onHideOneKeyBtn() {
        // The SIM check can answer after the fragment is detached, and the guard avoids touching
        // views then.
        if (!isAdded()) {
            return;
        }
        mTvOneKeyRegs.setVisibility(View.GONE);
    }

    @Override
    public void onShowOneKeyBtn(int simCardNum, int defaultIndex) {
        if (!isAdded()){
            return;
        }
        // Records on the SmsLoginActivity how many usable SIM cards there are and which index is
        // the default.
        if (getActivity() != null) {
            ((SmsLoginActivity) getActivity()).setUsefulCardNum(simCardNum);
            ((SmsLoginActivity) getActivity()).setUsefulCardIndex(defaultIndex);
        }
        // The link is shown only outside the open-SDK flow, matching the hiding done in initView.
        if (!isFromOpenSDK()) {
            mTvOneKeyRegs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String currentPageId() {
        return null;
    }

    public void showGotoLoginDialog(String countryCode,String phoneNumber) {
        // The quick_goto_signin string is formatted with the calling code first and the number
        // second.
        String message = String.format(getString(R.string.quick_goto_signin),
                countryCode, phoneNumber);
        AlertDialog dialog = new AlertDialog
                .AlertDialogBuilder(mActivity)
                .setTitle(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.goto_signin_soon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current activity is finished before UserCenterLoginActivity is
                        // started, so going back does not return to this registration screen.
                        mActivity.finish();
                        Intent intent = new Intent(mActivity, UserCenterLoginActivity.class);
                        intent.putExtra("EXTRA_KEY_PARSE_PARAMS", false);
                        startActivity(intent);
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Drops pending captcha result messages and nulls the handler so no message reaches the
        // fragment after it is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}

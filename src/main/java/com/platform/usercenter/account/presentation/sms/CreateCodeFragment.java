/*
 * Runs the screen where the user types the SMS verification code for a phone number. The arguments
 * supply the process token, phone number and country calling code. The next button sends the typed
 * code and token through RegsVerifyCodePresenter, and the resend button of the wait-time input
 * asks the presenter for a new code. A resend failing with error code "1112604" opens a captcha;
 * its result comes back through a weak handler and triggers another resend. A successful resend
 * restarts the countdown, stores the new token and registers an SMS listener keyed on this
 * fragment's hashCode. That listener's code returns as an EventBus event that fills the input.
 * onDestroy undoes the handler, SMS and EventBus registrations.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OnekeySmsVerifyCodeProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OnekeyTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.PhoneEmailRegsProtocol;
import com.platform.usercenter.account.mock.AccountInjection;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.eventbus.DeviceStatusDispatcher;
import com.platform.usercenter.support.eventbus.JSSMSReceiverEvent;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.widget.WaitTimeInputView;
import com.platform.usercenter.utils.DensityUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description: 输入验证码设置页面
 */
public class CreateCodeFragment extends BaseCommonFragment implements RegsVerifyCodeContract.View {

    /**
     * Argument keys read by initArguments. A missing key leaves the matching field null.
     */
    public static final String PROCESSTOKEN = "processToken";
    public static final String MOBILE = "mobile";
    public static final String COUNTRYCALLINGCODE = "countryCallingCode";

    private SmsLoginActivity mActivity;
    private RegsVerifyCodePresenter mPresenter;
    private WaitTimeInputView mInputView;
    private TextView tvTitleTips;
    private TextView tvTelContent;
    private String processToken;
    private String mobile;
    private String countryCallingCode;
    private Button mNextStepBtn;
    /**
     * Holds this fragment weakly and receives the captcha result message. It is cleared in
     * onDestroy.
     */
    private WeakHandler<CreateCodeFragment> mHandler;

    public static CreateCodeFragment newInstance(Bundle argument) {

        CreateCodeFragment createCodeFragment = new CreateCodeFragment();
        createCodeFragment.setArguments(argument);
        return createCodeFragment;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast requires the host to be SmsLoginActivity; any other activity throws
        // ClassCastException.
        mActivity = (SmsLoginActivity) context;
        UCLogUtil.d("CreateCodeFragment : onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_code, container, false);
        // initArguments must run before initView, which formats the phone line from
        // countryCallingCode and mobile. The presenter is created last, which works because
        // initView reads mPresenter only inside click listeners.
        initArguments();
        initHandler();
        initView(rootView);
        initPresenter();
        return rootView;
    }

    private void initPresenter() {

        mPresenter = new RegsVerifyCodePresenter(this);
    }


    private void initArguments() {

        Bundle arguments = getArguments();
        // Each key is checked on its own, so a bundle with only some keys fills only those fields.
        // A null bundle leaves all three null.
        if (arguments != null && arguments.containsKey(PROCESSTOKEN)) {
            processToken = arguments.getString(PROCESSTOKEN);
        }
        if (arguments != null && arguments.containsKey(MOBILE)) {
            mobile = arguments.getString(MOBILE);
        }

        if (arguments != null && arguments.containsKey(COUNTRYCALLINGCODE)) {
            countryCallingCode = arguments.getString(COUNTRYCALLINGCODE);
        }

    }


    private void initHandler() {

        mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<CreateCodeFragment>() {
            @Override
            public void handleMessage(Message msg, CreateCodeFragment ref) {
                // This message carries the captcha result. On success, the code request is resent
                // with that result.
                if (msg.what == UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK) {
                    //验证码输入正确或错误都会返回此回调
                    UCVerifyCaptcha.UCCaptchaVerifyResult verifyResult = (UCVerifyCaptcha.UCCaptchaVerifyResult) msg.obj;
                    // A null result, or one with success false, is only logged. Nothing is resent
                    // and the user sees no message.
                    if (verifyResult != null) {
                        UCLogUtil.i("UCCaptchaVerifyResult = " + verifyResult.toString());
                        if (verifyResult.success) {
                            String result = verifyResult.result;
                            UCLogUtil.d("captch page:" + result);
                            // Calls sendVerificationCode on the enclosing fragment, not on ref.
                            sendVerificationCode(result);
                        } else {
                            UCLogUtil.d(ref.getString(R.string.error_tips_status_error));
                        }
                    } else {
                        UCLogUtil.d(ref.getString(R.string.error_tips_status_error));
                    }
                }
            }
        });
    }


    private void initView(View rootView) {
        mActivity.setTitle(getString(R.string.input_verification_code));
        tvTitleTips = Views.findViewById(rootView, R.id.tv_input_code_tips);

        tvTelContent = Views.findViewById(rootView, R.id.tv_input_code_content);
        // A missing argument appears as "null" in the text, since String.format prints null
        // arguments that way.
        String telContent = String.format(getString(R.string.login_telphone), countryCallingCode, mobile);
        tvTelContent.setText(telContent);


        mNextStepBtn = Views.findViewById(rootView, R.id.fu_btn_bind);
        Views.setViewClickListener(rootView, R.id.fu_btn_bind, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                String verificationCode = mInputView.getInputEditText();
                // Sends the fragment's hashCode as the first argument, the current processToken
                // and the typed code, with the last two arguments null.
                mPresenter.setSmsVerifyCodePhone(CreateCodeFragment.this.hashCode(), processToken, verificationCode, null, null);
            }
        });


        // Looked up after the next button's listener is set. That listener reads mInputView only
        // when clicked, after this assignment.
        mInputView = Views.findViewById(rootView, R.id.fragment_resend_verifycode_btn);

        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);

        mInputView.requestInputEditFocus();

        // Starts the first countdown as soon as the view is built; no code is requested here.
        startTimers();


        mInputView.setWaitTimeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends with an empty captcha result. If the server then demands a captcha,
                // verificationCodeFail opens it and the handler resends with its result.
                sendVerificationCode("");
            }
        });

        mInputView.setInputTextChangeListener(new WaitTimeInputView.InputChangeListener() {
            @Override
            public void onTextChanged(Editable s) {
                // The next button is enabled as soon as one character is present; the code's
                // length is not checked here.
                mNextStepBtn.setEnabled(s.length() > 0);
            }
        });

    }

    private void startTimers() {


        // The guard is needed because startTimers also runs after every successful resend, and
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        mInputView.StartTimer(60);

    }


    /**
     * 重新发送验证码
     *
     * @param captchaResult
     */
    private void sendVerificationCode(String captchaResult) {

        // The first argument is the presenter's hashCode, not the fragment's, and no process token
        // is sent. The phone number and calling code come from the arguments.
        mPresenter.checkVerificationCode(mPresenter.hashCode(), null, mobile, countryCallingCode, captchaResult);
    }


    /**
     * 绑定回调接口
     * @param response
     */
    @Override
    public void smsVerifyCodeSuccess(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse response) {

        AccountInjection.provideRepository().getAccountEntity();
        // Records a statistics event with touch type "sms", then posts UserSmsEvent(6) on the
        // default EventBus.
        new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId("10106000609").putInfo(StatisticsHelper.K_TOUCH_TYPE, "sms").statistics();
        EventBus.getDefault().post(new UserSmsEvent(6));

    }


    @Override
    public void smsVerifyCodeFail(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError error) {

        // Shows a toast built from the error's code and message.
        CreditsNetErrorUtils.showErrorToast(getContext(), error.code, error.message);
    }


    /**
     * 创建验证码的回调接口
     *
     * @param response
     */
    @Override
    public void verificationCodeSuccess(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse response) {

        // The countdown restarts even when response.data is null; only the token update and the
        // SMS listener depend on data.
        startTimers();
        OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeRusult data = response.data;
        if (data != null) {
            processToken = data.processToken;
            // A response may arrive after the fragment is detached. In that case the new token is
            // still kept, but no SMS listener is registered.
            if(!(isAdded() && getActivity() != null)) {
                return;
            }
            int codeLength = data.codeLength;
            final int registerHash = this.hashCode();

            // Any listener already registered under the same hash is removed first, so repeated
            // resends leave a single registration.
            DeviceStatusDispatcher.getInstance(getContext()).unRegitserSms(registerHash);
            DeviceStatusDispatcher.DeviceSmsListener smsListener = new DeviceStatusDispatcher.DeviceSmsListener() {
                @Override
                public void onSmsRCodeReceive(int subscribeHash, String smsCode) {
                    // Only a code delivered with this registration's hash is forwarded. Either way
                    // the listener then unregisters itself, so it handles at most one SMS.
                    if (subscribeHash == registerHash) {
                        JSSMSReceiverEvent jsEvent = new JSSMSReceiverEvent(subscribeHash, smsCode);
                        EventBus.getDefault().post(jsEvent);
                    }
                    DeviceStatusDispatcher.getInstance(getContext())
                            .unRegitserSms(registerHash);
                }
            };
            // Registers under this fragment's hashCode, the same key that onReceiverSMSCde matches
            // and onDestroy unregisters, passing the codeLength from the response.
            DeviceStatusDispatcher.getInstance(getContext()).regitserSms(registerHash, codeLength, smsListener);
        }


    }


    @Override
    public void verificationCodeFail(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeError error) {

        // Only this error code leads to the captcha: its HTML is parsed and shown through a dialog
        // activity that reports back on mHandler. Other codes just toast the server message. If
        // mHandler is already null, no captcha is shown.
        if ("1112604".equals(error.code)) {
            CaptchaPageResponse pageResponse = CaptchaPageResponse.parserJson(
                    error.errorData.getCaptchaHtml());
            CaptchaPageResponse.DialogSize dialogSize = new CaptchaPageResponse.DialogSize();
            dialogSize.dialogWidth = DensityUtil.getScreenWidth(mActivity);
            dialogSize.dialogHeight = DensityUtil.getScreenHeight(mActivity);
            if (mHandler != null) {
                UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(mActivity,
                        mHandler, pageResponse.dialogSize, pageResponse.html,
                        true);
            }
        } else {
            CustomToast.showToast(mActivity, error.message);
        }

        // The soft keyboard is hidden on every failure, whether or not a captcha follows.
        Utilities.hideSoftInput(mActivity);

    }


    @Override
    public void checkRegisterSuccess(PhoneEmailRegsProtocol.PhoneEmailRegsResponse response) {
    }

    @Override
    public void checkRegisterFail(PhoneEmailRegsProtocol.PhoneEmailRegsError error) {

        CreditsNetErrorUtils.showErrorToast(getActivity(), error.code, error.message);
    }

    @Override
    public Context getComponentContext() {
        // Returns null once the fragment is detached.
        return getActivity();
    }


    @Override
    public void onDestroy() {
        // Dropping pending messages and the handler itself stops a late captcha result from
        // resending after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Uses the same hashCode as the registration in verificationCodeSuccess, so any listener
        // still pending is removed.
        DeviceStatusDispatcher.getInstance(getContext()).unRegitserSms(this.hashCode());

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * 自动填充验证码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverSMSCde(JSSMSReceiverEvent event) {

        // Events that arrive after the fragment is detached are ignored.
        if(!(isAdded() && getActivity() != null)) {
            return;
        }
        // The code is filled only when the event's subscribeHash equals this fragment's
        // hashCode.
        if (event != null && this.hashCode() == event.subscribeHash) {
            mInputView.setInputEditText(event.smsCode);
        }
    }

    /**
     * These contract callbacks have empty bodies. Loading, retry and error states requested
     * through the contract show nothing here, and a presenter passed to setPresenter is not
     * stored.
     */
    @Override
    public void showLoading(boolean isShow, int resId) {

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
    public void showError(int code, String errorMsg) {

    }

    @Override
    public void setPresenter(RegsVerifyCodeContract.Presenter presenter) {

    }

    @Override
    public void onShowOneKeyBtn(int paddingRight, int marginTop) {

    }

    @Override
    public void onHideOneKeyBtn() {

    }


    @Override
    public String currentPageId() {
        // No page id is reported for this screen.
        return null;
    }
}

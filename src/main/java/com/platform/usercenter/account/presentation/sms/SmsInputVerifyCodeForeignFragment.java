/*
 * Runs the verification-code step of an SMS login flow inside SmsLoginActivity. When its view is
 * built, it reads the account, process token, next step and country code from its arguments, asks
 * VerifyCodeSendCheckPresenter to send a code and starts a 60-second resend countdown. After a
 * successful send it registers a device SMS listener keyed by the fragment's hashCode, which
 * reposts a captured code through EventBus so onReceiverSMSCde can fill the input. The next-step
 * button submits the typed code for checking; on success the fragment either asks the presenter to
 * rebind or posts a registration UserSmsEvent, and a successful rebind posts another UserSmsEvent
 * with the account details. onDestroy releases the handler, the SMS listener and the EventBus
 * subscription.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.normal_rebind.NormalRebindProtocol;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeCheckProtocol;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeSendProtocol;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.eventbus.DeviceStatusDispatcher;
import com.platform.usercenter.support.eventbus.JSSMSReceiverEvent;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;
import com.platform.usercenter.support.widget.WaitTimeInputView;
import com.platform.usercenter.utils.MaskUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实现:输入验证码
 */
public class SmsInputVerifyCodeForeignFragment extends BaseCommonFragment implements SendCheckVerifyCodeConstract.View {

    /**
     * Weak handler built in initHandler and cleared in onDestroy; it acts only on messages whose
     * what is 111 and whose obj is a captcha verification result.
     */
    private WeakHandler<SmsInputVerifyCodeForeignFragment> mHandler;
    private String type; // 返回的类型
    private String processToken; // 返回的token
    private String account; // 返回的account
    /**
     * Compared in checkVerifyCodeRegisterSuccess against exactly "REBIND" and "REGISTER"; any
     * other value, including null, makes a successful check do nothing further.
     */
    private String nextStep; // 返回的下一步标号
    private SmsLoginActivity mActivity;
    private Button mNextStepBtn;
    private VerifyCodeSendCheckPresenter mPresenter;
    private WaitTimeInputView mInputView;
    private TextView tvTitleTips;
    private TextView tvPhoneTips;
    private TextView tvNoReceiveCode;
    /**
     * Set in initView: true only when type equals exactly "mobile", false for everything else
     * including null.
     */
    private boolean isMobile;
    /**
     * Default used when the arguments lack a country code or hold an empty one; it is shown before
     * the masked number and forwarded in the registration event.
     */
    private String mPhoneCountryCode = "+86";

    /**
     * 实例化
     */
    public static SmsInputVerifyCodeForeignFragment newInstance(Bundle bundle) {
        SmsInputVerifyCodeForeignFragment fragment = new SmsInputVerifyCodeForeignFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to SmsLoginActivity hosts; any other host throws
        // ClassCastException here, and mActivity is later used for the title, dialogs and intents.
        mActivity = (SmsLoginActivity) activity;
        UCLogUtil.d("SmsInputVerifyCodeForeignFragment : onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_input_verifycode_foreign_login, container, false);
        // Order matters: initView shows the account, uses processToken and fires the first send
        // through the presenter, so arguments, presenter and handler must all be set up before it
        // runs.
        initArguments();
        initPresenter();
        initHandler();
        initView(view);
        UCLogUtil.i("gyq", "smsinputverifycode");
        return view;
    }

    private void initPresenter() {
        mPresenter = new VerifyCodeSendCheckPresenter(this);
    }

    /**
     * 解析参数
     */
    private void initArguments() {
        // Each key is read only if present, so a missing key leaves the field null (or "+86" for
        // the country code); for example phoneCountryCode "" becomes "+86" while "+44" is kept.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getString("type");
        }
        if (bundle != null && bundle.containsKey("processToken")) {
            processToken = bundle.getString("processToken");
        }
        if (bundle != null && bundle.containsKey("account")) {
            account = bundle.getString("account");
        }
        if (bundle != null && bundle.containsKey("nextStep")) {
            nextStep = bundle.getString("nextStep");
        }
        if (bundle != null && bundle.containsKey("phoneCountryCode")) {
            mPhoneCountryCode = TextUtils.isEmpty(bundle.getString("phoneCountryCode"))
                    ? "+86" : bundle.getString("phoneCountryCode");
        }

    }

    private void initHandler() {
        mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<SmsInputVerifyCodeForeignFragment>() {
            @Override
            public void handleMessage(Message msg, SmsInputVerifyCodeForeignFragment temp) {
                // A null or unsuccessful captcha result is only logged; a successful one triggers
                // a new send through sendVerificationCode, with the result string passed in.
                switch (msg.what) {
                    case 111:
                        UCVerifyCaptcha.UCCaptchaVerifyResult result = (UCVerifyCaptcha.UCCaptchaVerifyResult) msg.obj;
                        if (result == null) {
                            UCLogUtil.d(temp.getString(R.string.error_tips_status_error));
                            return;
                        }
                        UCLogUtil.i("UCCaptchaVerifyResult = " + result.toString());
                        if (result.success) {
                            String captchaResult = result.result;
                            UCLogUtil.d("captch page:" + captchaResult);
                            sendVerificationCode(captchaResult);
                        } else {
                            UCLogUtil.d(temp.getString(R.string.error_tips_status_error));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView(View view) {
        mActivity.setTitle(getString(R.string.input_verification_code));
        tvTitleTips = (TextView) Views.findViewById(view, R.id.tv_input_code_tips);
        tvPhoneTips = (TextView) Views.findViewById(view, R.id.tv_telphone);
        tvNoReceiveCode = (TextView) Views.findViewById(view, R.id.problem_no_receive_code);
        // Any type other than exactly "mobile" takes the email branch. For mobile the second line
        // shows country code plus masked number; for email the masked address fills the first
        // format slot and the second is left empty.
        if ("mobile".equals(type)) {
            tvTitleTips.setText(String.format(getString(R.string.login_send_to_tel), "", ""));
            tvPhoneTips.setText(String.format(getString(R.string.login_telphone), mPhoneCountryCode, MaskUtil.maskMobile(account)));
            isMobile = true;
        } else {
            tvTitleTips.setText(String.format(getString(R.string.login_send_to_email_ex), ""));
            tvPhoneTips.setText(String.format(getString(R.string.login_telphone), MaskUtil.maskEmail(account), ""));
            isMobile = false;
        }
        mNextStepBtn = (Button) Views.findViewById(view, R.id.fu_btn_bind);
        Views.setViewClickListener(view, R.id.fu_btn_bind, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String verifyCode = mInputView.getInputEditText();
                // Sends the typed code with this fragment's hashCode and processToken; the outcome
                // comes back through checkVerifyCodeRegisterSuccess or
                // checkVerifyCodeRegisterFail.
                mPresenter.checkVerifyCodeRegister(SmsInputVerifyCodeForeignFragment.this.hashCode(), processToken, verifyCode );
            }
        });
        Views.setViewClickListener(view, R.id.problem_no_receive_code, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mActivity, UcLoadingWebActivity.class);
                // The "&isbigfont=true" flag is appended only when the device language tag is
                // zh-CN, compared ignoring case; other locales open the help page URL without it.
                String fromType =  "zh-CN".equalsIgnoreCase(UCDeviceInfoUtil.getLanguageTag()) ? "&isbigfont=true" : "";
                String url = UCURLProvider.getUCVerifyStaticURL() + "html/guidePhone.html?isTranslucentBar=false" + fromType;
                intent.putExtra("extra_url", url );
                intent.putExtra("extra_head_view_title",
                        getString(R.string.safe_verification_send_verification_mobile_code_error_title));
                startActivity(intent);
            }
        });

        // The input view must be found before startTimers below, which starts its countdown, and
        // before the click listener above is ever tapped.
        mInputView = (WaitTimeInputView) Views.findViewById(view, R.id.fragment_resend_verifycode_btn);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputView.requestInputEditFocus();
        // The countdown starts before the send request is issued, so it runs whether or not the
        // send succeeds; the first send passes null for the two middle arguments and relies on
        // processToken.
        startTimers();
        mPresenter.sendVerifyCodeRegister(hashCode(), null, null, processToken);
        // The resend button goes through sendVerificationCode, which issues the same send request
        // as the initial one.
        mInputView.setWaitTimeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode("");
            }
        });
        mInputView.setInputTextChangeListener(new WaitTimeInputView.InputChangeListener() {
            @Override
            public void onTextChanged(Editable s) {
                // The next-step button is enabled only while the input holds at least one
                // character.
                mNextStepBtn.setEnabled(s.length() > 0);
            }
        });
    }

    private void startTimers() {
        // The isRegistered check lets this run on every successful send without registering twice,
        // which EventBus rejects with an exception; each call also restarts the 60-second
        // countdown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 等待发送验证码
        mInputView.StartTimer(60);
    }

    private void sendVerificationCode(String captchaResult) {
        // Issues the same request as the first send in initView, so its response also lands in
        // sendVerifyCodeRegisterSuccess or sendVerifyCodeRegisterFail.
        mPresenter.sendVerifyCodeRegister(hashCode(), null, null, processToken);
    }

    public void startSecordVerify(String countryCode, String telphone) {
        mInputView.getInputEditText();
    }

    private void showGotoRegsDialog(final String countryCode, final String telphone) {
        // Formats the country code and number into the dialog title. The positive button stores
        // "sms" under "setPasswordType" and posts a UserSmsEvent with code 3 carrying processToken
        // and the number; the negative button only closes the dialog.
        String title = String.format(getString(R.string.telphone_not_regs_and_goto_regs), countryCode, telphone);
        new AlertDialog.Builder(mActivity).setTitle(title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.onekey_goto_regs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 设置成通过手机登录的
                        SPreferenceCommonHelper.setString(BaseApp.mContext, "setPasswordType",
                                "sms");
                        UserSmsEvent event = new UserSmsEvent(3);
                        event.data.put("processToken", processToken);
                        event.data.put("mobile", telphone);
                        EventBus.getDefault().post(event);
                    }
                }).create().show();
    }

    /**
     * The presenter is created directly in initPresenter, and this and the loading and retry
     * callbacks below show nothing on this screen; only errors reach the user.
     */
    @Override
    public void setPresenter(SendCheckVerifyCodeConstract.Presenter presenter) {

    }

    @Override
    public void showLoading(boolean overlay, int status) {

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
    public void showError(int errorCode, String msg) {
        // The toast text is the message with the code appended directly, so "Timeout" with code
        // 1001 shows "Timeout1001".
        CustomToast.showToast(BaseApp.mContext, msg + errorCode);
    }

    @Override
    public Context getComponentContext() {
        return getActivity();
    }

    /**
     * Both context getters return the host activity, which is null once the fragment is detached;
     * onDestroy and the SMS listener call getContext.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String currentPageId() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Dropping queued messages first stops a pending captcha result from triggering a send
        // after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Removes the SMS listener keyed by this fragment's hashCode so a later SMS is not routed
        // to a destroyed fragment.
        DeviceStatusDispatcher.getInstance(getContext()).unRegitserSms(hashCode());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 接收验证码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverSMSCde(JSSMSReceiverEvent event) {
        // Delivers the code only when the event's subscribeHash equals this fragment's hashCode,
        // which its own SMS listener posts.
        if (!isAdded() || getActivity() == null || event == null || (hashCode() != event.subscribeHash)) {
            return;
        }
        mInputView.setInputEditText(event.smsCode);
    }

    @Override
    public void sendVerifyCodeRegisterSuccess(VerifyCodeSendProtocol.VerifyCodeSendResponse response) {
        // Runs before the null and attachment checks, so even a success with no data restarts the
        // countdown and keeps the EventBus subscription.
        startTimers();
        VerifyCodeSendProtocol.VerifyCodeSendResult result = response.data;
        if (result == null || !isAdded() || getActivity() == null) {
            return;
        }
        // The value from getsLength is handed unchanged to regitserSms as its second argument.
        int type = result.getsLength();
        final int registerHash = hashCode();
        // Any earlier listener under the same hash is removed first, so a resend replaces the
        // listener instead of stacking another one.
        DeviceStatusDispatcher.getInstance(getContext()).unRegitserSms(registerHash);
        DeviceStatusDispatcher.DeviceSmsListener smsListener = new DeviceStatusDispatcher.DeviceSmsListener() {
            @Override
            public void onSmsRCodeReceive(int subscribeHash, String smsCode) {
                // The code is reposted only when the hash matches, and the listener unregisters
                // itself in every case, so a single SMS ends listening until the next successful
                // send.
                if (subscribeHash == registerHash) {
                    EventBus.getDefault().post(new JSSMSReceiverEvent(subscribeHash, smsCode));
                }
                DeviceStatusDispatcher.getInstance(getContext()).unRegitserSms(registerHash);
            }
        };
        DeviceStatusDispatcher.getInstance(getContext()).regitserSms(registerHash, type, smsListener);
    }

    @Override
    public void sendVerifyCodeRegisterFail(VerifyCodeSendProtocol.VerifyCodeSendError error) {
        if (error != null) {
            CustomToast.showToast(BaseApp.mContext, error.message);
        }
    }

    @Override
    public void checkVerifyCodeRegisterSuccess(VerifyCodeCheckProtocol.VerifyCodeCheckResponse response) {
        // 增加统计
        new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000509").statistics();
        // Fires a statistics event before branching; the rebind result returns through
        // rebindSuccess or rebindFail.
        if ("REBIND".equals(nextStep)) { // 绑定去
            mPresenter.rebind(this.hashCode(), processToken);
        } else if ("REGISTER".equals(nextStep)) { // 注册去
            // Hands the flow on by posting a UserSmsEvent with code 17 that carries processToken,
            // account, type and the country code.
            UserSmsEvent event = new UserSmsEvent(17);
            event.data.put("processToken", processToken);
            event.data.put("account", account);
            event.data.put("type", type);
            event.data.put("phoneCountryCode", mPhoneCountryCode);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void checkVerifyCodeRegisterFail(VerifyCodeCheckProtocol.VerifyCodeCheckError error) {
        // The error toast is suppressed when the host activity is null or already finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            CreditsNetErrorUtils.showErrorToast(BaseApp.mContext, error.code, error.message);
        }
    }

    @Override
    public void rebindSuccess(NormalRebindProtocol.NormalRebindResponse response) {
        NormalRebindProtocol.NormalRebindResult result = response.data;
        if (response == null || result == null) {
            return;
        }
        UserSmsEvent event = new UserSmsEvent(18);
        event.data.put("userName", result.getUserName());
        // registerTime is turned into a string by concatenation before it goes into the string
        // map.
        event.data.put("registerTime", result.getRegisterTime() + "");
        event.data.put("countryCallingCode", result.getCountryCallingCode());
        event.data.put("processToken", processToken);
        event.data.put("avatar", result.getAvatar());
        event.data.put("accountName", result.getAccountName());
        event.data.put("redirectUrl", result.getRedirectUrl());
        // The mobile entry falls back to the email whenever the returned mobile is null or empty.
        event.data.put("mobile", TextUtils.isEmpty(result.getMobile()) ? result.getEmail() : result.getMobile());
        EventBus.getDefault().post(event);
    }

    @Override
    public void rebindFail(NormalRebindProtocol.NormalRebindError error) {
        // Uses the host activity as the toast context, unlike checkVerifyCodeRegisterFail, which
        // uses the application context.
        CreditsNetErrorUtils.showErrorToast(getActivity(), error.code, error.message);
    }
}

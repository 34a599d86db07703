/*
 * Drives the quick-registration step where the user types the verification code sent to a phone
 * number or email address. It shows the masked account name, runs a resend countdown of 60, and
 * sends the typed code to the presenter for checking. Account name, calling code, process token
 * and email flag come from the arguments built by newInstance. The host activity must implement
 * the callback interface, and setPresenter must be called before the resend or next buttons are
 * used. Codes posted on EventBus fill the input, and network results reach mCallback through the
 * model rather than this fragment.
 */
package com.platform.usercenter.account.presentation.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.support.eventbus.JSSMSReceiverEvent;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;
import com.platform.usercenter.support.widget.WaitTimeInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickRegisterCheckSmsCodeFragment extends BaseCommonFragment implements View.OnClickListener,QuickRegisterContract.IQuickRegisterView {
    /**
     * Chooses between the email and phone branches for the shown text, the help page, and the flag
     * passed to the presenter and statistics.
     */
    private boolean mIsEmail = false;
    private WaitTimeInputView mInputView;
    private Button mNextStepBtn;
    private String mRegisterName;
    /**
     * Passed unchanged into both sendSmsCode and checkSmsCode; this fragment never reads or
     * changes it.
     */
    private String mProcessToken;
    private QuickRegisterContract.IQuickRegisterCallback mCallback;
    private QuickRegisterContract.IQuickRegisterPresenter mPresenter;

    /**
     * The argument keys here must match the ones read in initData and initView, misspelling
     * included. appendCode is stored but read only in the phone branch of initView.
     */
    public static QuickRegisterCheckSmsCodeFragment newInstance(boolean isEmail, String appendCode, String registName, String processToken) {
        QuickRegisterCheckSmsCodeFragment fragment = new QuickRegisterCheckSmsCodeFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_REGITSER_NAME", registName);
        args.putString("EXTRA_REGITSER_COUNTRYCALLINGCODE", appendCode);
        args.putString("EXTRA_REGITSER_PROCESSTOKEN", processToken);
        args.putBoolean("EXTRA_REGITSER_TYPE_ISEMAIL", isEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the activity does not implement
        // IQuickRegisterCallback, so every host activity must implement it.
        mCallback=(QuickRegisterContract.IQuickRegisterCallback)activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing the keyboard here and hiding it in onPause ties the keyboard to the fragment's
        // visibility.
        Utilities.showSoftInput(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.hideSoftInput(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_reg_check_code, container, false);
        // initData must run before initView, because initView branches on mIsEmail and masks
        // mRegisterName. Both read getArguments(), so the fragment is expected to be created
        // through newInstance.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        mIsEmail = getArguments().getBoolean("EXTRA_REGITSER_TYPE_ISEMAIL");
        mRegisterName = getArguments().getString("EXTRA_REGITSER_NAME");
        mProcessToken = getArguments().getString("EXTRA_REGITSER_PROCESSTOKEN");
    }

    private void initView(View mfragmentView) {

        mInputView = (WaitTimeInputView) mfragmentView.findViewById(R.id.fragment_resend_verifycode_btn);
        // Numeric input type, so the keyboard offers digits for the code.
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputView.requestInputEditFocus();

        TextView smsMsg = (TextView) mfragmentView.findViewById(R.id.register_code_tips);
        TextView verifyValue = (TextView) mfragmentView.findViewById(R.id.register_code);
        mNextStepBtn = (Button) mfragmentView.findViewById(R.id.fragment_register_nextstep_btn);
        mNextStepBtn.setOnClickListener(this);
        Views.setViewClickListener(mfragmentView, R.id.problem_no_receive_code, this);

        // Email branch: the masked address is shown both in the tips line and, wrapped by the
        // text_green_color format, after the email label.
        if (mIsEmail) {
            String maskEmail = Utilities.hideEmail(mRegisterName);
            // text_green_color is used as a format string; in the email branch the result is
            // passed through Html.fromHtml, so the markup is rendered rather than shown
            // literally.
            String emailStr = String.format(getString(R.string.text_green_color), maskEmail);
            smsMsg.setText(getString(R.string.quick_register_smscode_check_tips_email, maskEmail));
            verifyValue.setText(Html.fromHtml(getString(R.string.string_eamil) + " " + emailStr));
        } else {
            // Read only here; a null or empty calling code leaves it out of the displayed text.
            String countryCallingCode=getArguments().getString("EXTRA_REGITSER_COUNTRYCALLINGCODE");

            String maskPhone = Utilities.hideMobile(mRegisterName);
            String htmlPhone = String.format(getString(R.string.text_green_color), maskPhone);
            // Example: a calling code of "+86" gives "<mobile label> +86 <masked phone>", and an
            // empty code gives "<mobile label> <masked phone>".
            if (TextUtils.isEmpty(countryCallingCode)) {
                verifyValue.setText(getString(R.string.string_mobile) + " " + Html.fromHtml(htmlPhone));
            } else {
                verifyValue.setText(getString(R.string.string_mobile) + " " + countryCallingCode + " " + Html.fromHtml(htmlPhone));
            }
        }
        // Resend: if the callback reports that it showed a network error, neither a new code
        // request nor a new countdown starts. Otherwise it asks for a fresh code with type
        // "SENDCODE_TYPE_REGETCODE" and restarts the countdown.
        mInputView.setWaitTimeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback.showNetErrorIfNeed()) {
                    return;
                }
                requestVerifyCode();
                startTimers();
            }
        });
        mInputView.setInputTextChangeListener(new WaitTimeInputView.InputChangeListener() {
            @Override
            public void onTextChanged(Editable s) {
                // The next button is enabled only while the input holds at least one character.
                mNextStepBtn.setEnabled(s.length() > 0);
            }
        });
        // The first countdown starts when the view is built, and the fragment also registers for
        // SMS code events here.
        startTimers();
    }

    public void requestVerifyCode() {
        // hashCode() is passed through the presenter to the protocol's sendRequestByJson as the
        // tag hash.
        mPresenter.sendSmsCode(hashCode(),mIsEmail, "SENDCODE_TYPE_REGETCODE",mProcessToken,mCallback);
    }

    private void startTimers() {
        // startTimers runs on every resend. greenrobot EventBus throws if the same subscriber
        // registers twice, so the guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mInputView.StartTimer(60);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onPause, so code events that arrive while
        // the fragment is paused still fill the input.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverSMSCde(JSSMSReceiverEvent event) {
        mInputView.setInputEditText(event.smsCode);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Next: the same network guard as resend applies, then the keyboard is hidden and the code
        // is checked.
        if (vid == R.id.fragment_register_nextstep_btn) {
            if (mCallback.showNetErrorIfNeed()) {
                return;
            }
            Utilities.hideSoftKeyboard(v);
            startCheckCode();


        } else if (vid == R.id.problem_no_receive_code) {
            Intent intent;
            intent = new Intent(getActivity(), UcLoadingWebActivity.class);
            // The "&isbigfont=true" suffix is kept only when the language tag is zh-CN, compared
            // case-insensitively. Example: with "zh-CN" the phone URL ends
            // "guidePhone.html?isTranslucentBar=false&isbigfont=true"; with any other tag it ends
            // at "false".
            String entrance="&isbigfont=true";
            String tag= UCDeviceInfoUtil.getLanguageTag();
            if (!"zh-CN".equalsIgnoreCase(tag)) {
                entrance="";
            }

            // The help page and its title both follow mIsEmail: the email guide and email-code
            // title, or the phone guide and mobile-code title.
            if (mIsEmail){
                intent.putExtra("extra_url", UCURLProvider.getUCVerifyStaticURL()
                        + "html/guideEmail.html?isTranslucentBar=false"+entrance);
                intent.putExtra("extra_head_view_title", getString(R.string.safe_verification_send_verification_email_code_error_title));

            } else {
                intent.putExtra("extra_url", UCURLProvider.getUCVerifyStaticURL()
                        + "html/guidePhone.html?isTranslucentBar=false"+entrance);
                intent.putExtra("extra_head_view_title", getString(R.string.safe_verification_send_verification_mobile_code_error_title));
            }
            startActivity(intent);

        }
    }

    private void startCheckCode() {
        // An empty code shows a toast and sends nothing. Otherwise a statistics event is recorded
        // before the check request is made.
        String smsCode = mInputView.getInputEditText();
        if (TextUtils.isEmpty(smsCode)) {
            CustomToast.showToast(BaseApp.mContext, R.string.activity_register_smscode_empty);
            return;
        }
        StatisticsHelper.onEvent("32104");
        mPresenter.checkSmsCode(hashCode(),mIsEmail, mProcessToken,smsCode,mCallback);
    }


    @Override
    public void setPresenter(QuickRegisterContract.IQuickRegisterPresenter presenter) {
        this.mPresenter=presenter;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public String currentPageId() {
        return null;
    }
}

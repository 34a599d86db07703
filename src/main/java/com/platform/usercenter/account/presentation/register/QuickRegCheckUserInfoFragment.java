package com.platform.usercenter.account.presentation.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.platform.usercenter.account.R;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.widget.TextWatcherAdapter;

/**
 * The first page of the quick registration: the phone number (with its calling code) or the
 * e-mail address to register. "Next" asks the server whether the account can be registered; the
 * registration screen then has the code sent ({@link #startRequestSendSmsCode}).
 */
public class QuickRegCheckUserInfoFragment extends BaseCommonFragment
        implements QuickRegisterContract.IQuickRegisterView {

    private static final String EXTRA_BIRTHDAY = "EXTRA_REGISTER_BIRTHDAY";

    private QuickRegisterContract.IQuickRegisterPresenter mPresenter;
    private QuickRegisterContract.IQuickRegisterCallback mCallback;
    private EditText mCallingCodeView;
    private EditText mNameView;
    private Button mNextButton;
    /**
     * A captcha the server wants solved before the next submit. It is only kept until that submit:
     * the server asks for it again then, and the registration screen opens it (needShowCaptchaNow).
     */
    private CaptchaPageResponse mPendingCaptcha;

    public static QuickRegCheckUserInfoFragment newInstance(String birthday) {
        Bundle args = new Bundle();
        args.putString(EXTRA_BIRTHDAY, birthday);
        QuickRegCheckUserInfoFragment fragment = new QuickRegCheckUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String currentPageId() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement IQuickRegisterCallback; it receives the check and send results.
        mCallback = (QuickRegisterContract.IQuickRegisterCallback) activity;
    }

    @Override
    public void setPresenter(QuickRegisterContract.IQuickRegisterPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);

        mCallingCodeView = new EditText(getActivity());
        mCallingCodeView.setInputType(InputType.TYPE_CLASS_PHONE);
        mCallingCodeView.setText(DefaultCountryCallCodeLoader.DEFAULT_COUNTRY.mobilePrefix);
        form.addView(mCallingCodeView);

        mNameView = new EditText(getActivity());
        mNameView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mNameView.setHint(R.string.uc_login_account_hint);
        form.addView(mNameView);

        mNextButton = new Button(getActivity());
        mNextButton.setText(R.string.uc_modify_pwd_submit);
        mNextButton.setEnabled(false);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(mNextButton);

        mNameView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmail = s.toString().contains("@");
                mCallingCodeView.setVisibility(isEmail ? View.GONE : View.VISIBLE);
                mNextButton.setEnabled(hasEditable(s));
            }
        });
        return form;
    }

    /** The phone number or e-mail address typed. */
    public String getRegisterName() {
        return mNameView == null ? "" : mNameView.getText().toString().trim();
    }

    /** Whether the typed account is an e-mail address rather than a phone number. */
    public boolean isEmail() {
        return getRegisterName().contains("@");
    }

    /** Keeps the captcha the server asked for until the next check. */
    public void setNextSubmitCaptcha(CaptchaPageResponse captcha) {
        mPendingCaptcha = captcha;
    }

    /** Asks for the verification code once the account passed the check. */
    public void startRequestSendSmsCode(boolean isEmail, String processToken) {
        if (mPresenter != null) {
            mPresenter.sendSmsCode(hashCode(), isEmail, "SENDCODE_TYPE_AFTER_CHECKUSER", processToken, mCallback);
        }
    }

    /** Checks the typed account again, now with the solved captcha's ticket. */
    public void checkRegisterUser(String captchaTicket, String birthday) {
        check(captchaTicket, birthday);
    }

    private void submit() {
        check(null, getArguments() == null ? null : getArguments().getString(EXTRA_BIRTHDAY));
    }

    /**
     * Asks whether the account can be registered. The presenter's token arguments carry the
     * captcha ticket (null without a captcha) and the birthday (the check's age rule).
     */
    private void check(String captchaTicket, String birthday) {
        if (mPresenter == null || mCallback == null) {
            return;
        }
        String name = getRegisterName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        boolean isEmail = isEmail();
        if (mCallback.showNetErrorIfNeed()) {
            return;
        }
        if (getActivity() instanceof IRegisterCallback) {
            ((IRegisterCallback) getActivity()).onSwitchLoginType(isEmail);
        }
        String callingCode = isEmail ? "" : mCallingCodeView.getText().toString().trim();
        mPendingCaptcha = null;
        mPresenter.checkUser(hashCode(), isEmail, name, callingCode, captchaTicket, birthday, mCallback);
    }
}

/*
 * Provides the registration step where the user picks a password for the email or mobile being
 * registered. newInstance packs the registration fields into arguments, and onCreateView copies
 * them into fields before building the views that depend on them. A text watcher enables the
 * submit button once the field is non-empty. A click checks the network, validates the password,
 * then hands everything to the presenter together with the host activity's result callback
 * captured in onAttach. setPresenter must have been called before submit, because
 * requestSetPassword uses mPresenter directly.
 */
package com.platform.usercenter.account.presentation.register;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.widget.PasswordInputViewV3;
import com.platform.usercenter.support.widget.TextWatcherAdapter;
import com.platform.usercenter.utils.StringUtil;

public class RegisterSetPwdFragment extends BaseCommonFragment implements View.OnClickListener, QuickRegisterContract.IQuickRegisterView {

    private String mRegisterName;
    private String mProcessToken;
    private String mCallingCountryCode;
    private boolean mIsEmail;
    private boolean mIsOnekey;
    private QuickRegisterContract.IRegisterResultCallback mCallback;
    /**
     * The only argument key kept as a constant; the other keys are literals, so the spelling in
     * newInstance and initData must stay identical or the value reads back as null or false.
     */
    private static final String KEY_EXTRA_REGISTER_FROM_ONEKEY = "EXTRA_REGISTER_FROM_ONEKEY";

    private Button mSubmitBtn;
    private PasswordInputViewV3 mEditPassword1;
    private TextView mSetPwdTips;
    private QuickRegisterContract.IQuickRegisterPresenter mPresenter;

    /**
     * Stores every input in the arguments Bundle rather than in fields, so initData can read them
     * back whenever the view is rebuilt.
     */
    public static RegisterSetPwdFragment newInstance(boolean isEmail, boolean isOneKey, String name, String code, String processToken) {
        Bundle args = new Bundle();
        args.putString("EXTRA_REGITSER_PROCESSTOKEN", processToken);
        args.putString("EXTRA_REGITSER_NAME", name);
        args.putString("EXTRA_REGITSER_COUNTRYCALLINGCODE", code);
        args.putBoolean("EXTRA_REGITSER_TYPE_ISEMAIL", isEmail);
        args.putBoolean(KEY_EXTRA_REGISTER_FROM_ONEKEY, isOneKey);
        RegisterSetPwdFragment fragment = new RegisterSetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String currentPageId() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IRegisterResultCallback, or this cast throws
        // ClassCastException when the fragment attaches.
        mCallback = (QuickRegisterContract.IRegisterResultCallback) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard each time the page resumes, and onPause closes it, so it does not
        // stay up over another page.
        Utilities.showSoftInput(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.hideSoftInput(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_set_password, container, false);
        // initData must run first because initView reads mIsEmail, mRegisterName,
        // mCallingCountryCode and mIsOnekey.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        mProcessToken = getArguments().getString("EXTRA_REGITSER_PROCESSTOKEN");
        mRegisterName = getArguments().getString("EXTRA_REGITSER_NAME");
        mCallingCountryCode = getArguments().getString("EXTRA_REGITSER_COUNTRYCALLINGCODE");
        mIsOnekey = getArguments().getBoolean(KEY_EXTRA_REGISTER_FROM_ONEKEY);
        mIsEmail = getArguments().getBoolean("EXTRA_REGITSER_TYPE_ISEMAIL");
    }

    private void initView(View view) {
        mSubmitBtn = (Button) Views.findViewById(view, R.id.fragment_register_nextstep_btn);
        mSubmitBtn.setOnClickListener(this);

        mEditPassword1 = (PasswordInputViewV3) Views.findViewById(view, R.id.input_password_layout_1);
        // Focusing the field here lets the keyboard opened in onResume type into the password box.
        mEditPassword1.requestFocus();
        mEditPassword1.addTextChangedListener(mTextWatcherPsw);
        mEditPassword1.setPwdVisibility(true);

        mSetPwdTips = (TextView) Views.findViewById(view, R.id.tv_pwd_tips);
        String tips;
        String accountFormat;
        // Builds the tips string and a matching accountFormat, which is exactly the two format
        // arguments joined. Email uses an empty prefix; a mobile with no calling code falls back
        // to the default country prefix plus a space. A trimmed code is followed by one space.
        if (mIsEmail) {
            tips = getString(R.string.uc_register_setpwd_tips, "", Utilities.hideEmail(mRegisterName));
            accountFormat = Utilities.hideEmail(mRegisterName);
        } else {
            if (TextUtils.isEmpty(mCallingCountryCode)) {
                tips = getString(R.string.uc_register_setpwd_tips, DefaultCountryCallCodeLoader.DEFAULT_COUNTRY.mobilePrefix + " ", Utilities.hideMobile(mRegisterName));
                accountFormat = DefaultCountryCallCodeLoader.DEFAULT_COUNTRY.mobilePrefix + " " + Utilities.hideMobile(mRegisterName);
            } else {
                tips = getString(R.string.uc_register_setpwd_tips, mCallingCountryCode.trim() + " ", Utilities.hideMobile(mRegisterName));
                accountFormat = mCallingCountryCode.trim() + " " + Utilities.hideMobile(mRegisterName);
            }
        }
        // show the masked account in bold inside the tips text
        int startIndex = tips.indexOf(accountFormat);
        // For example, if accountFormat is 15 characters and starts at index 10 of tips, the bold
        // span covers 10 to 25. EXCLUSIVE_INCLUSIVE makes text later inserted at the end also
        // bold.
        int length = accountFormat.length();
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        builder.setSpan(bss, startIndex, startIndex + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mSetPwdTips.setText(builder);

        final TextView useOther = (TextView) Views.findViewById(view, R.id.tv_use_other);
        if (mIsOnekey) {
            // Only in the one-key flow; a CN country swaps the link text to
            // uc_register_use_other1, otherwise the layout's own text stays.
            if ("CN".equalsIgnoreCase(SDKAccountConfig.getCountry())) {
                useOther.setText(R.string.uc_register_use_other1);
            }
            useOther.setVisibility(View.VISIBLE);
            useOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guarded because this click can fire after the fragment and its callback are
                    // no longer current.
                    if (mCallback != null) {
                        mCallback.jumpToQuickRegister();
                    }
                }
            });
        } else {
            useOther.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_register_nextstep_btn) {
            // When showNetWorkErrorToast returns true, the submit is dropped and no validation
            // runs.
            if (showNetWorkErrorToast()) {
                return;
            }
            requestSetPassword();
        }
    }

    @Override
    public void setPresenter(QuickRegisterContract.IQuickRegisterPresenter p) {
        this.mPresenter = p;
    }

    @Override
    public Context getContext() {
        // Returns the host activity as this view's Context for the presenter.
        return getActivity();
    }

    public void requestSetPassword() {
        boolean isError = false;
        String pwd = mEditPassword1.getInputContent();
        // Codes 1, 2 and 3 each abort with their own toast; any other value counts as legal and
        // the request proceeds.
        int pswCheck = StringUtil.checkPswIsLegal(pwd);
        if (pswCheck == 1) {
            isError = true;
            CustomToast.showToast(BaseApp.mContext, R.string.quick_register_set_psw_empty);
        } else if (pswCheck == 2) {
            isError = true;
            CustomToast.showToast(BaseApp.mContext, R.string.quick_register_set_psw_length_error);
        } else if (pswCheck == 3) {
            isError = true;
            CustomToast.showToast(BaseApp.mContext, R.string.quick_register_set_psw_error);
        }
        if (isError) {
            return;
        }
        Utilities.hideSoftKeyboard(mEditPassword1);
        // Passes this fragment's hashCode first, then the registration fields, the raw password
        // and the callback captured in onAttach.
        mPresenter.setPassword(hashCode(), mIsEmail, mIsOnekey, mRegisterName, mProcessToken, pwd, mCallback);
    }

    /**
     * Created during field initialization but only attached in initView, after mEditPassword1 is
     * assigned, so afterTextChanged can read it.
     */
    private TextWatcherAdapter mTextWatcherPsw = new TextWatcherAdapter() {

        @Override
        public void afterTextChanged(final Editable s) {
            String pwd = mEditPassword1.getInputContent();
            // Only emptiness is checked here, so whitespace enables the button; the real rules are
            // applied in requestSetPassword.
            mSubmitBtn.setEnabled(!TextUtils.isEmpty(pwd));
        }
    };
}

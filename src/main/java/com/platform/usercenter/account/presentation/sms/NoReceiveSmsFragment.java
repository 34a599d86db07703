/*
 * Shows a fixed help screen explaining why a verification code may not arrive. onAttach keeps the
 * host SmsLoginActivity, and onCreateView inflates the layout, then initView sets the host's
 * title, arrow and the explanation text. The host must be an SmsLoginActivity, or the cast in
 * onAttach throws.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.support.ui.BaseCommonFragment;

public class NoReceiveSmsFragment extends BaseCommonFragment {

    private SmsLoginActivity mActivity;
    private TextView tvText, mTvOneKeyRegs;

    public static NoReceiveSmsFragment newInstance() {
        return new NoReceiveSmsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (SmsLoginActivity) activity;
    }

    @Override
    public String currentPageId() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_no_receive_sms, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        mActivity.setTitle(getString(R.string.safe_verification_send_verification_code_error));
        mActivity.setArrawDrawable();
        tvText = (TextView) Views.findViewById(view, R.id.tvNoSms);


        // String.format is called with no arguments, so "%%" in the resource becomes "%", while a
        // specifier such as "%s" throws MissingFormatArgumentException.
        String str = String.format(getString(R.string.cannot_receive_vercode_reason));
        tvText.setText(str);
    }
}

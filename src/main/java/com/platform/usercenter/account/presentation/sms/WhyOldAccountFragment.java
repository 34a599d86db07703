/*
 * Shows an explanation of why the user already has an account. Within it, the phrase from
 * regs_twice is made tappable and colored green. The host must be a SmsLoginActivity, whose title
 * and arrow icon are set when the view is built.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.widget.MyClickableSpan;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.support.ui.BaseCommonFragment;

/**
 * @Description: 为什么用旧号码
 */
public class WhyOldAccountFragment extends BaseCommonFragment {
    private SmsLoginActivity mActivity;
    private TextView tvText;

    public static WhyOldAccountFragment newInstance() {
        return new WhyOldAccountFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast fails with ClassCastException under any other activity.
        mActivity = (SmsLoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_receive_sms, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        mActivity.setTitle(getString(R.string.safe_verification_send_verification_code_error));
        mActivity.setArrawDrawable();
        tvText = (TextView) Views.findViewById(v, R.id.tvNoSms);

        String regs = getResources().getString(R.string.regs_twice);
        String str = getResources().getString(R.string.why_i_have_old_account_reason, regs);
        // regs is substituted into the template, so it is found. lastIndexOf styles its final
        // occurrence if the surrounding text repeats the phrase.
        int strInd = str.lastIndexOf(regs);
        int strLen = regs.length();

        SpannableString spannableString = new SpannableString(str);
        // Both spans cover exactly [strInd, strInd + strLen), the inserted phrase only.
        MyClickableSpan clickableSpan = new MyClickableSpan("content");
        spannableString.setSpan(clickableSpan, strInd, strInd + strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        // An ARGB color with alpha 0x36, so the press highlight is semi-transparent over the text.
        tvText.setHighlightColor(Color.parseColor("#36969696"));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2AD181")), strInd, strInd + strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(spannableString);
    }

    @Override
    public String currentPageId() {
        return null;
    }
}

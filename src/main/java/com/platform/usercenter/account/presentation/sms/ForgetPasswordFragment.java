/*
 * Shows the forgot-password screen inside SmsLoginActivity, with two tip lines in which one phrase
 * each is made tappable and recoloured. onAttach keeps the host activity, and onCreateView
 * inflates the layout and calls initView. initView sets the host's title and arrow, then passes
 * each formatted tip and its phrase to showContent, which builds the spans. initView uses
 * mActivity, so the fragment must be attached to an SmsLoginActivity before its view is built.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.widget.MyClickableSpan;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.support.ui.BaseCommonFragment;

public class ForgetPasswordFragment extends BaseCommonFragment {

    private SmsLoginActivity mActivity;
    private TextView tvTips;

    private TextView tvTipsOther;

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host activity, and initView needs this
        // field to be set.
        mActivity = (SmsLoginActivity) activity;
    }

    @Override
    public String currentPageId() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        mActivity.setTitle(getString(R.string.regs_forget_pw));
        mActivity.setArrawDrawable();
        tvTips = (TextView) Views.findViewById(view, R.id.tvTips);
        tvTipsOther = (TextView) Views.findViewById(view, R.id.tvTips1);

        // Both tips are given this same span object, so tapping either phrase runs the same click
        // handling.
        MyClickableSpan spanStatement = new MyClickableSpan("content");
        String changeVerifyWay = getResources().getString(R.string.change_other_verify_way);
        // The phrase is passed in as a format argument, so it appears inside the formatted tip,
        // and showContent then finds it there by text.
        showContent(getResources().getString(R.string.me_forget_password_detail, changeVerifyWay), changeVerifyWay, spanStatement, tvTips);

        String backFirstPage = getResources().getString(R.string.back_to_first_page);
        showContent(getResources().getString(R.string.exit_query_about_account, backFirstPage), backFirstPage, spanStatement, tvTipsOther);
    }

    private void showContent(String str,String clickStr, ClickableSpan mSpan, TextView view) {
        // lastIndexOf picks the last occurrence if the phrase appears more than once. For example,
        // "Try A or B" with phrase "B" gives position 9 and length 1, so the span covers [9, 10).
        // If the phrase is missing, the position is -1 and setSpan throws.
        int positionStatement = str.lastIndexOf(clickStr);
        int lengthStatement = clickStr.length();
        SpannableString span = new SpannableString(str);

        span.setSpan(mSpan, positionStatement, positionStatement
                + lengthStatement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(Color.parseColor("#36969696"));

        ForegroundColorSpan foregroundsSpan = new ForegroundColorSpan(Color.parseColor("#2AD181"));
        // The colour span covers exactly the same range as the clickable span.
        span.setSpan(foregroundsSpan, positionStatement, positionStatement
                + lengthStatement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}

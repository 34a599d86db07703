/*
 * Shows the forgot-password help screen. It sets the host's title and arrow icon, then builds two
 * tip texts from string resources. Each text contains an inserted phrase that showContent makes
 * clickable and colors. Both texts share one MyClickableSpan instance, so both phrases react the
 * same way when tapped.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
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

/**
 * description: 忘记密码
 */
public class ForgetPassword2Fragment extends BaseCommonFragment {

    private SmsLoginActivity mActivity;
    private TextView tvTips;
    private TextView tvTipsOther;

    public static ForgetPassword2Fragment newInstance() {

        ForgetPassword2Fragment forgetPasswordFragment = new ForgetPassword2Fragment();
        return forgetPasswordFragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The cast requires the host to be SmsLoginActivity; any other activity throws
        // ClassCastException.
        mActivity = (SmsLoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forget_password2, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mActivity.setTitle(getString(R.string.regs_forget_pw));
        mActivity.setArrawDrawable();
        tvTips = Views.findViewById(rootView, R.id.tvTips);
        tvTipsOther = Views.findViewById(rootView, R.id.tvTips1);

        MyClickableSpan myClickableSpan = new MyClickableSpan("content");
        String urltip = getResources().getString(R.string.appeal_retrieve);
        // The phrase is inserted as a format argument, so showContent can find it again by its
        // text.
        String content = getResources().getString(R.string.me_forget_password_detail_other,urltip);
        showContent(content,urltip,myClickableSpan,tvTips);

        String urltipOther = getResources().getString(R.string.back_to_first_page);
        String contentOther = getResources().getString(R.string.exit_query_about_account,urltipOther);
        showContent(contentOther,urltipOther,myClickableSpan, tvTipsOther);
    }

    private void showContent(String sourct, String urlTip, ClickableSpan click, TextView textView) {

        // Marks the last occurrence of the phrase. If the phrase is absent, start is -1 and
        // setSpan throws IndexOutOfBoundsException. For example, with source "see help" and phrase
        // "help", start is 4 and last is 8, covering exactly that word.
        int start=sourct.lastIndexOf(urlTip);
        int last=start+urlTip.length();

        // Both spans go on this one SpannableString over the same start and last range.
        SpannableString spStrHotline=new SpannableString(sourct);

        //设置文本点击
        spStrHotline.setSpan(click,start,last,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文本点击的时候前边的背景色
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Without LinkMovementMethod, taps never reach the ClickableSpan. The highlight color is
        // what shows while the phrase is pressed.
        textView.setHighlightColor(Color.parseColor("#36969696"));

        //设置可点击文本的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2AD181"));
        spStrHotline.setSpan(colorSpan,start,last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spStrHotline);
    }


    @Override
    public String currentPageId() {
        return null;
    }

}

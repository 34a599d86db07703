/*
 * Shows a screen saying that the phone number or email just entered already belongs to an existing
 * account, with that account's nickname, account line, registration year and avatar. newInstance
 * stores the caller's Bundle as arguments. onCreateView has initIntent copy them into fields
 * before initView reads those fields to build the title and views. The host must be a
 * SmsLoginActivity. One button opens the login screen, the bottom text opens redirectUrl in a web
 * page, and the other button posts a UserSmsEvent so the SMS flow can bind a different number or
 * email.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.login.UserCenterLoginActivity;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.glide.GlideManager;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;
import com.nearme.wallet.common.widget.SuitableFontTextView;
import com.platform.usercenter.utils.ColorDateUtils;
import com.platform.usercenter.utils.MaskUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 手机邮箱绑定
 */
public class UnbindMobileEmailFragment extends BaseCommonFragment {
    private SmsLoginActivity mActivity;
    private SuitableFontTextView mTitle;
    private TextView mTvBottom;
    private SuitableFontTextView mNickName;
    private SuitableFontTextView mAccount;
    private SuitableFontTextView mRegTime;
    private ImageView mAvatar;
    private NearButton mResumeBind;
    private NearButton mBindOtherPhone;
    private String userName;
    private long registerTime;
    private String countryCallingCode;
    private String accountName;
    private String avatar;
    private String processToken;
    private String mobileOrEmail;
    private String redirectUrl;
    private String type;

    public static UnbindMobileEmailFragment newInstance(Bundle bundle) {
        UnbindMobileEmailFragment fragment = new UnbindMobileEmailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host activity. mActivity is then used
        // for the title, intents, the web page and the image loader.
        mActivity = (SmsLoginActivity) context;
        UCLogUtil.d("UnbindMobileEmailFragment : onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onekey_reg_unbind_account, container, false);
        // initIntent must run before initView, because initView reads the fields it fills.
        initIntent();
        initView(view);
        return view;
    }

    private void initIntent() {
        Bundle arguments = getArguments();
        // Arguments must have been set, as newInstance does. Fields are only filled when
        // "userName" is present; otherwise they stay null and registerTime stays 0.
        if (arguments.containsKey("userName")) {
            userName = arguments.getString("userName");
            registerTime = arguments.getLong("registerTime", 0L);
            countryCallingCode = arguments.getString("countryCallingCode");
            processToken = arguments.getString("processToken");
            avatar = arguments.getString("avatar");
            accountName = arguments.getString("accountName");
            redirectUrl = arguments.getString("redirectUrl");
            // The entered value comes from the "mobile" key even when it is an email.
            mobileOrEmail = arguments.getString("mobile");
        }
    }

    private void initView(View view) {
        mActivity.setTitle(getString(R.string.telphone_has_bean_regs_tips));
        mTitle = view.findViewById(R.id.tv_unbind_account_title);
        mTvBottom = view.findViewById(R.id.tvBottomText);
        mNickName = view.findViewById(R.id.tv_nick_name);
        mAccount = view.findViewById(R.id.tv_account);
        mRegTime = view.findViewById(R.id.tv_reg_time);
        mAvatar = view.findViewById(R.id.user_avatar_img);
        mResumeBind = view.findViewById(R.id.btn_login);
        mBindOtherPhone = view.findViewById(R.id.btn_register);
        String title;
        if (!TextUtils.isEmpty(mobileOrEmail) && mobileOrEmail.contains("@")) {
            type = "email";
            title = String.format(getString(R.string.email_has_bean_regs_long_tips), MaskUtil.maskEmail(mobileOrEmail));
            mTitle.setText(title);
        } else {
            type = "mobile";
            title = String.format(getString(R.string.telphone_has_bean_regs_long_tips), countryCallingCode, accountName);
            mTitle.setText(title);
        }
        mResumeBind.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mActivity, UserCenterLoginActivity.class);
                // CLEAR_TOP: if the login activity is already in the task, the activities above it
                // are finished and it comes to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mTvBottom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no redirectUrl the tap does nothing.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    UcLoadingWebActivity.startCustomPage(mActivity, redirectUrl);
                }
            }
        });
        mBindOtherPhone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Event code 17 carries the token, the entered value under "account", the country
                // code and the type decided above, so the receiver knows whether to treat the
                // account as email or mobile.
                UserSmsEvent event = new UserSmsEvent(17);
                event.data.put("processToken", processToken);
                event.data.put("account", mobileOrEmail);
                event.data.put("phoneCountryCode", countryCallingCode);
                event.data.put("type", type);
                EventBus.getDefault().post(event);
            }
        });
        new ColorDateUtils(mActivity);
        mNickName.setText(userName);
        // String concatenation prints a null part as "null"; for example "+86" and "abc" give "+86
        // abc".
        mAccount.setText(countryCallingCode + " " + accountName);
        // Only the year is shown. registerTime is epoch milliseconds, formatted as "yyyy" in the
        // default time zone, with the localized year label appended. For example 1577836800000
        // gives "2020" plus the label. With 0 it shows the epoch year.
        mRegTime.setText(new SimpleDateFormat("yyyy").format(new Date(registerTime)) + getString(R.string.date_set_label_year));
        // The default avatar serves both while loading and when the URL fails or is empty.
        GlideManager.getInstance().loadView(mActivity, avatar, R.drawable.icon_avatar_default,
                R.drawable.icon_avatar_default, mAvatar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String currentPageId() {
        return null;
    }
}

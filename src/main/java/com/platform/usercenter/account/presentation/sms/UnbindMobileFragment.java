/*
 * Shows the same "already registered" screen as the mobile-or-email variant, but only for phone
 * numbers. The argument Bundle is copied into fields by initIntent before initView builds the
 * title, the account line and the three actions. The host must be a SmsLoginActivity. Wherever
 * accountName is empty, the title and account line fall back to a masked form of the entered
 * mobile. The bind-other button posts a UserSmsEvent with code 3 carrying only the process token
 * and mobile.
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
 * @Description: 手机绑定失败
 */
public class UnbindMobileFragment extends BaseCommonFragment {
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
    private String mobile;
    private String redirectUrl;

    public static UnbindMobileFragment newInstance(Bundle bundle) {
        UnbindMobileFragment fragment = new UnbindMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException if attached to any other activity type.
        mActivity = (SmsLoginActivity) context;
        UCLogUtil.d("UnbindMobileFragment : onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onekey_reg_unbind_account, container, false);
        // Order matters: initView reads the fields initIntent sets.
        initIntent();
        initView(view);
        return view;
    }

    private void initIntent() {
        Bundle arguments = getArguments();
        // Without a "userName" key every field stays at its default: null strings and a
        // registerTime of 0.
        if (arguments.containsKey("userName")) {
            userName = arguments.getString("userName");
            registerTime = arguments.getLong("registerTime", 0L);
            countryCallingCode = arguments.getString("countryCallingCode");
            processToken = arguments.getString("processToken");
            avatar = arguments.getString("avatar");
            accountName = arguments.getString("accountName");
            redirectUrl = arguments.getString("redirectUrl");
            mobile = arguments.getString("mobile");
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
        // accountName is shown as given when present. Only when it is empty or null is the raw
        // mobile passed through maskMobile, so the unmasked number is not put on screen.
        if (!TextUtils.isEmpty(accountName)) {
            title = String.format(getString(R.string.telphone_has_bean_regs_long_tips), countryCallingCode, accountName);
        } else {
            title = String.format(getString(R.string.telphone_has_bean_regs_long_tips), countryCallingCode, MaskUtil.maskMobile(mobile));
        }
        mTitle.setText(title);
        mResumeBind.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mActivity, UserCenterLoginActivity.class);
                // Brings an existing login activity forward and finishes those above it in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mTvBottom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A missing or empty redirectUrl makes the bottom text inert.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    UcLoadingWebActivity.startCustomPage(mActivity, redirectUrl);
                }
            }
        });
        mBindOtherPhone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Code 3 sends only processToken and mobile; unlike code 17 in the mobile-or-email
                // screen, no type or country code is attached.
                UserSmsEvent event = new UserSmsEvent(3);
                event.data.put("processToken", processToken);
                event.data.put("mobile", mobile);
                EventBus.getDefault().post(event);
            }
        });
        new ColorDateUtils(mActivity);
        mNickName.setText(userName);
        // Same fallback as the title, so the account line and the title always show the same
        // number form.
        if (!TextUtils.isEmpty(accountName)) {
            mAccount.setText(countryCallingCode + " " + accountName);
        } else {
            mAccount.setText(countryCallingCode + " " + MaskUtil.maskMobile(mobile));
        }
        // registerTime is milliseconds since the epoch, formatted as a four-digit year in the
        // default time zone. 0 yields the epoch year.
        mRegTime.setText(new SimpleDateFormat("yyyy").format(new Date(registerTime)) + getString(R.string.date_set_label_year));
        // The default avatar is the placeholder and also the image shown on load failure.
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

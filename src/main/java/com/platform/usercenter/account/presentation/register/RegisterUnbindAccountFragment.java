/*
 * Shows a page with the masked email or mobile in its title and an account's details: nickname,
 * account name, registration year and avatar. It also offers login, unbind-and-register, or
 * another method. Arguments are packed by newInstance and read back lazily by private getters on
 * each call. If a RegisterEntity was supplied it is shown at once; otherwise the details are
 * fetched with the process token through RegisterGetUnbindAccountProtocol and filled in when the
 * response arrives. Every button click is forwarded to the host activity's IRegisterCallback.
 */
package com.platform.usercenter.account.presentation.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.account.domain.interactor.register.RegisterGetUnbindAccountProtocol;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.glide.GlideManager;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.nearme.wallet.common.widget.SuitableFontTextView;
import com.platform.usercenter.tools.UIUtils;
import com.platform.usercenter.utils.ColorDateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterUnbindAccountFragment extends BaseCommonFragment implements View.OnClickListener {
    /**
     * Public keys shared by newInstance and the private getters; a key changed in one place but
     * not the other reads back null or false.
     */
    public static final String KEY_EXTRA_REGITSER_PROCESSTOKEN = "KEY_EXTRA_REGITSER_PROCESSTOKEN";
    public static final String KEY_EXTRA_REGITSER_REGISTER_ENTITY = "KEY_EXTRA_REGITSER_REGISTER_ENTITY";
    public static final String KEY_EXTRA_REGITSER_REGISTERNAME = "KEY_EXTRA_REGITSER_REGISTERNAME";
    public static final String KEY_EXTRA_REGITSER_COUNTRYCALLINGCODE = "KEY_EXTRA_REGITSER_COUNTRYCALLINGCODE";
    public static final String KEY_EXTRA_REGITSER_IS_EMAIL = "KEY_EXTRA_REGITSER_IS_EMAIL";
    public static final String KEY_EXTRA_REGITSER_IS_ONEKEY = "KEY_EXTRA_REGITSER_IS_ONEKEY";

    /**
     * Assigned in onAttach. onClick calls it without a null check, so clicks rely on the fragment
     * being attached.
     */
    private IRegisterCallback mCallback;

    private SuitableFontTextView mTitle;
    private SuitableFontTextView mNickName;
    private SuitableFontTextView mAccount;
    private SuitableFontTextView mRegTime;
    private SuitableFontTextView mUseOther;
    private ImageView mAvatar;

    @Override
    public String currentPageId() {
        return null;
    }

    /**
     * entity may be null; initData then requests the details from the server using token.
     */
    public static RegisterUnbindAccountFragment newInstance(String token, RegisterEntity entity, boolean isEmail,
                                                            String codeNo, String name, boolean isOneKey) {
        Bundle args = new Bundle();
        args.putString(KEY_EXTRA_REGITSER_PROCESSTOKEN, token);
        args.putSerializable(KEY_EXTRA_REGITSER_REGISTER_ENTITY, entity);
        args.putBoolean(KEY_EXTRA_REGITSER_IS_EMAIL, isEmail);
        args.putString(KEY_EXTRA_REGITSER_COUNTRYCALLINGCODE, codeNo);
        args.putString(KEY_EXTRA_REGITSER_REGISTERNAME, name);
        args.putBoolean(KEY_EXTRA_REGITSER_IS_ONEKEY, isOneKey);
        RegisterUnbindAccountFragment fragment = new RegisterUnbindAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IRegisterCallback, or this cast throws
        // ClassCastException.
        mCallback = (IRegisterCallback) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quick_reg_unbind_account, container, false);
        // initView must come first because initData writes into the views it looks up, possibly
        // synchronously from the supplied entity.
        this.initView(view);
        this.initData();
        return view;
    }

    private void initData() {
        // Email uses an empty code slot; mobile places the calling code and a space before the
        // masked number in the same title format.
        String title = isEmail()
                ? getString(R.string.uc_quick_reg_unbind_account_title1, getString(R.string.uc_email), "", Utilities.hideEmail(getRegisterName()))
                : getString(R.string.uc_quick_reg_unbind_account_title1, getString(R.string.uc_mobile), getCountryCallingCode() + " ", Utilities.hideMobile(getRegisterName()));
        mTitle.setText(title);
        RegisterEntity entity = getRegisterEntity();
        if (null != entity) {
            new ColorDateUtils(getActivity());
            mNickName.setText(entity.getUserName());
            mAccount.setText(entity.getAccountName());
            // The register time is read as epoch milliseconds and reduced to a four-digit year in
            // the current locale, followed by the localized year label.
            mRegTime.setText(new SimpleDateFormat("yyyy", UIUtils.getCurrentLocale(getActivity())).format(new Date(entity.getRegisterTime())) + getString(R.string.date_set_label_year));
            // The default avatar serves as both placeholder and fallback image, so a missing or
            // failed avatar URL still shows an icon.
            GlideManager.getInstance().loadView(getActivity(), entity.getAvatar(), R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, mAvatar);
        } else {
            // No entity was passed, so the same fields are fetched asynchronously by process
            // token; until then the views show layout defaults.
            RegisterGetUnbindAccountProtocol querySchedule = new RegisterGetUnbindAccountProtocol();
            RegisterGetUnbindAccountProtocol.Params params = new RegisterGetUnbindAccountProtocol.Params(getProcessToken());
            INetResult call = new INetResult<CommonResponse<RegisterEntity>>() {
                @Override
                public void onSuccess(CommonResponse<RegisterEntity> response) {
                    // isAdded is checked because the response can arrive after the fragment is
                    // detached, when getActivity and getString are no longer usable.
                    if (null != response && response.isSuccess() && isAdded()) {
                        //设置View的正确Drawable、Text
                        new ColorDateUtils(RegisterUnbindAccountFragment.this.getActivity());
                        mNickName.setText(response.data.getUserName());
                        mAccount.setText(response.data.getAccountName());
                        mRegTime.setText(new SimpleDateFormat("yyyy", UIUtils.getCurrentLocale(getActivity()))
                                .format(new Date(response.data.getRegisterTime())) + getString(R.string.date_set_label_year));
                        GlideManager.getInstance().loadView(getActivity(), response.data.getAvatar(), R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, mAvatar);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    // A failure is only logged; the page keeps whatever the layout shows by
                    // default.
                    UCLogUtil.e("RegisterGetUnbindAccountProtocol " + errorCode);
                }
            };
            // Passes this fragment's hashCode as the request's first argument, together with the
            // params and the result handler.
            querySchedule.sendRequestByJson(hashCode(), params, call);
        }
    }

    private void initView(View view) {
        mTitle = (SuitableFontTextView) view.findViewById(R.id.tv_unbind_account_title);
        mNickName = (SuitableFontTextView) view.findViewById(R.id.tv_nick_name);
        mAccount = (SuitableFontTextView) view.findViewById(R.id.tv_account);
        mRegTime = (SuitableFontTextView) view.findViewById(R.id.tv_reg_time);
        mUseOther = (SuitableFontTextView) view.findViewById(R.id.tv_use_other);
        mAvatar = (ImageView) view.findViewById(R.id.user_avatar_img);
        // The "use other" link is shown only in the one-key flow; with a CN country it uses the
        // uc_register_use_other1 text.
        if (isOneKey()) {
            mUseOther.setVisibility(View.VISIBLE);
            mUseOther.setOnClickListener(this);
            if ("CN".equalsIgnoreCase(SDKAccountConfig.getCountry())) {
                mUseOther.setText(R.string.uc_register_use_other1);
            }
        } else {
            mUseOther.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_register).setOnClickListener(this);
        view.findViewById(R.id.btn_register).setOnClickListener(this);
    }

    private String getProcessToken() {
        return getArguments().getString(KEY_EXTRA_REGITSER_PROCESSTOKEN);
    }

    private RegisterEntity getRegisterEntity() {
        // An absent entity yields null, which sends initData down the network path; otherwise the
        // value is cast back to RegisterEntity.
        Serializable object = getArguments().getSerializable(KEY_EXTRA_REGITSER_REGISTER_ENTITY);
        if (object == null) {
            return null;
        } else {
            return (RegisterEntity) object;
        }
    }

    private String getRegisterName() {
        return getArguments().getString(KEY_EXTRA_REGITSER_REGISTERNAME);
    }

    private String getCountryCallingCode() {
        return getArguments().getString(KEY_EXTRA_REGITSER_COUNTRYCALLINGCODE);
    }

    private boolean isEmail() {
        return getArguments().getBoolean(KEY_EXTRA_REGITSER_IS_EMAIL);
    }

    private boolean isOneKey() {
        return getArguments().getBoolean(KEY_EXTRA_REGITSER_IS_ONEKEY);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id: login jumps to login, register unbinds and registers, and the link
        // goes to quick register.
        int id = view.getId();
        if (id == R.id.btn_login) {
            mCallback.jumpToLogin();
        } else if (id == R.id.btn_register) {
            // Passes the one-key flag so the host knows which flow started the unbind.
            mCallback.unbindAndRegister(isOneKey());
        } else if (id == R.id.tv_use_other) {//使用其他方式登录
            mCallback.jumpToQuickRegister();
        }
    }
}

package com.platform.usercenter.account.presentation.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.login.RefreshTokenProtocolV5;
import com.platform.usercenter.account.domain.interactor.login.TokenIllegalRefreshAccountProtocol;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.support.AppInfo;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.dialog.CustomAlertDialog;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.security.SecurityJumpHelper;
import com.platform.usercenter.support.ui.BaseCommonActivity;
import com.platform.usercenter.support.widget.PasswordInputViewV3;
import com.platform.usercenter.support.widget.TextWatcherAdapter;
import com.platform.usercenter.ultro.proxy.ProxyFactoryManager;

/**
 * Runs the re-sign-in flow for an account whose stored token no longer works.
 * checkAndShowRefreshDialog queries the account with the stored token, may update the user name,
 * show name and dialog title from the reply, and then shows a password dialog. Submitting sends
 * the stored token and typed password; a successful login reports a success UserEntity to
 * mOuterMessenger and finishes the activity, while failures show the dialog again. Cancelling
 * reports a cancel UserEntity and finishes the activity, and RefreshTokenView is the dialog's
 * content holding the password field.
 */
public class RefreshTokenControl {

    /**
     * Built once on first show and reused; later shows only refresh its title and button state.
     */
    private AlertDialog mRefreshTokenDialog;
    private BaseCommonActivity mActivity;
    /**
     * Key for the stored-token lookup; prepareRefreshAccount may replace it with the user name the
     * server returns.
     */
    private String mReqUserName;
    private String mShowName;
    /**
     * May be null, in which case no result message is sent.
     */
    private final Messenger mOuterMessenger;
    private final AppInfo mReqAppInfo;
    private RefreshTokenView mRefreshTokenView;
    /**
     * Starts as the resign-in tip formatted with mShowName; showResignInDialog applies it on every
     * call.
     */
    private String mDialogTitle;


    public RefreshTokenControl(BaseCommonActivity activity, String showName, String userName, Messenger messager) {
        mActivity = activity;
        mReqUserName = userName;
        mShowName = showName;
        mReqAppInfo = GlobalReqPackageManager.getInstance().getReqAppInfo();
        mRefreshTokenView = new RefreshTokenView(mActivity);
        mOuterMessenger = messager;
        mDialogTitle = mActivity.getResources().getString(R.string.dialog_resignin_tips, mShowName);
        // The forgot-password link is wired, and thereby made visible, only when a show name was
        // given.
        if (!TextUtils.isEmpty(showName)) {
            setFgtPswClickLsn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callbacks toggle the loading dialog around the request and turn failures
                    // into a client status or a server message toast.
                    SecurityJumpHelper.requestSecurityUrl(mActivity, new SecurityJumpHelper.SecurityJumpCallback() {
                        @Override
                        public void onStartReq() {
                            mActivity.showLoadingDialog(false);
                        }

                        @Override
                        public void onFinishReq() {
                            mActivity.hideLoadingDialog();
                        }

                        @Override
                        public void onNetFail(int statusCode) {
                            mActivity.clientFailStatus(statusCode);
                        }

                        @Override
                        public void onDealOthers(String code, String failedMsg) {
                            if (!TextUtils.isEmpty(failedMsg)) {
                                CreditsNetErrorUtils.showErrorToast(mActivity, code, failedMsg);
                            } else {
                                // No server message, so the generic client failure status 6 is
                                // shown, as in verifyResult.
                                mActivity.clientFailStatus(6);
                            }
                        }
                    },
                            null , "unLoginFindPassword");
                    mActivity.showLoadingDialog(false);
                }
            });
        }

    }

    /**
     * 提交验证
     */
    private void clickResignin() {
        // Without a user name there is no stored token to refresh with, so nothing is sent and the
        // dialog is shown again.
        if (TextUtils.isEmpty(mReqUserName)) {
            showResignInDialog();
            return;
        }
        mActivity.hideLoadingDialog();
        // The password is read before the dialog is hidden and replaced by the login progress
        // dialog.
        String pwd = mRefreshTokenView.getPassword();
        hideResignInDialog();
        mActivity.showLoadingDialog(false, R.string.progress_title_login);
        // Uses the token stored for mReqUserName, which prepareRefreshAccount may have updated
        // from the server reply.
        String sToken = NewDBHandlerHelper.getTokenByName(mReqUserName);
        RefreshTokenProtocolV5.RefreshTokenProtocolParamV5 paramV5 = new RefreshTokenProtocolV5.RefreshTokenProtocolParamV5(sToken, pwd);
        // The request is keyed by this object's hashCode; a null reply or a failure code puts the
        // password dialog back so the user can retry.
        new RefreshTokenProtocolV5(true).sendRequestByJson(this.hashCode(),
                paramV5, mReqAppInfo, new INetResult<CommonResponse<LoginResult>>() {
                    @Override
                    public void onSuccess(CommonResponse<LoginResult> result) {
                        mActivity.hideLoadingDialog();
                        if (result != null) {
                            verifyResult(result);
                        } else {
                            CustomToast.showToast(mActivity, R.string.dialog_net_error_title);
                            showResignInDialog();
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        mActivity.hideLoadingDialog();
                        mActivity.clientFailStatus(code);
                        showResignInDialog();
                    }
                });
    }

    public void checkAndShowRefreshDialog() {
        // The dialog appears only after the account query answers, whether it succeeds or fails.
        prepareRefreshAccount();
    }


    private DialogInterface.OnClickListener mSubmitClickLsn = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Stops when the password is empty or a network error toast was shown; nothing is sent
            // then.
            if (!mRefreshTokenView.checkPasswordAvalable()) {
                return;
            }
            // hideResignInDialog dismisses only a showing dialog, so the second hide inside
            // clickResignin does nothing.
            hideResignInDialog();
            clickResignin();
        }
    };

    private DialogInterface.OnClickListener mLogoutClickLsn = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clickCancel();
        }
    };

    /**
     * Creates the dialog on first use and always updates its title, even when it then returns
     * early because the activity is finishing or the dialog is already showing.
     */
    private void showResignInDialog() {
        if (mRefreshTokenDialog == null) {
            mRefreshTokenDialog = mRefreshTokenView.createReSignInDialog(mRefreshTokenView, mSubmitClickLsn, mLogoutClickLsn);
        }
        mRefreshTokenDialog.setTitle(mDialogTitle);
        if (mActivity.isFinishing() || mRefreshTokenDialog.isShowing()) {
            return;
        }
        mRefreshTokenDialog.show();
        // Re-attaches mSubmitClickLsn to the positive button once the dialog is shown.
        CustomAlertDialog.resetPositiveBtnClickLsn(mRefreshTokenDialog, mSubmitClickLsn);

        final Button btn = mRefreshTokenDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts enabled only when the password field already has text, e.g.
        // when a failed attempt reshows the dialog with the old input.
        if (btn != null && btn.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mRefreshTokenView.getPassword())) {
                btn.setEnabled(false);
            } else {
                btn.setEnabled(true);
            }
        }
        final Button btnNeutral = mRefreshTokenDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null && btn.getVisibility() == View.VISIBLE) {
            // The negative button, created with the cancel label, is relabelled as logout, and a
            // watcher sets the positive button's enabled state from hasEditable on each new text.
            btnNeutral.setText(R.string.dialog_logout_title);
            mRefreshTokenView.setInputTextChangeLsnAfterDialogShow(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    btn.setEnabled(hasEditable(s));
                }
            });
        }
    }

    void hideResignInDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mRefreshTokenDialog != null && mRefreshTokenDialog.isShowing()) {
            mRefreshTokenDialog.dismiss();
        }
    }

    /**
     * Success requires both a success flag and data; then the success result is sent, a toast
     * shown and the activity finished.
     */
    public void verifyResult(CommonResponse<LoginResult> result) {
        if (result == null) {
            return;
        }
        LoginResult loginResult = result.data;
        if (result.isSuccess() && loginResult != null) {
            sendValidateResultIfNeed(30001001);
            CustomToast.showToast(mActivity, R.string.dialog_check_validate_success);
            mActivity.finish();
        } else {
            if (result.error != null) {
                final String code = result.getCode();
                String msg = result.getMessage();
                // Example: code "3005" shows the account-not-exist toast and finishes the
                // activity; the showResignInDialog call below then returns early because the
                // activity is finishing.
                if ("3005".equalsIgnoreCase(code)) {
                    // 帐号不存在
                    CustomToast.showToast(mActivity, R.string.activity_login_account_not_exist);
                    mActivity.finish();
                } else {
                    CreditsNetErrorUtils.showErrorToast(mActivity, code, msg);
                }
            } else {
                // No error object at all falls back to the generic client failure status 6.
                mActivity.clientFailStatus(6);
            }
            // Every other failure reaches here and shows the dialog again for another try.
            showResignInDialog();
        }
    }

    /**
     * Sends message 20001000 to mOuterMessenger carrying a UserEntity: code 30001001 reports
     * "success" with the default account's name and auth token, or "cancel" with empty values if
     * there is no default account, and code 30001004 reports "cancel". Any other code would send
     * the message with no object, and a RemoteException is printed and swallowed.
     */
    private void sendValidateResultIfNeed(int resultCode) {
        if (mOuterMessenger != null) {
            Message message = Message.obtain(null, 20001000);
            if (resultCode == 30001001) {
                DBAccountEntity defaultUser = NewDBHandlerHelper.getDefaultAccount();
                if (defaultUser != null) {
                    message.obj = new UserEntity(resultCode,
                            "success", defaultUser.accountName,
                            defaultUser.authToken);
                } else {
                    message.obj = new UserEntity(resultCode,
                            "cancel", "", "");
                }
            } else if (resultCode == 30001004) {
                message.obj = new UserEntity(resultCode,
                        "cancel", "", "");
            }
            try {
                mOuterMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Hides the dialog, then reports cancel and finishes the activity through callbackAndExit.
     */
    public void clickCancel() {
        hideResignInDialog();
        callbackAndExit(true);
    }

    private void callbackAndExit(boolean closeFgt) {
        // The cancel result goes out before finish, so the outer side receives it even as the
        // activity closes.
        sendValidateResultIfNeed(30001004);
        mActivity.finish();
    }

    private void cleanLoginAccount(boolean clearForPremium) {
        // Logs out and clears account data through the proxy, passing clearForPremium along.
        ProxyFactoryManager.getInstance().provideLogoutAndClearProxy().logoutAndClear(
                mActivity, clearForPremium);
    }


    public void setFgtPswClickLsn(View.OnClickListener l) {
        mRefreshTokenView.setFgtPswClickLsn(l);
    }

    /**
     * 查询账号状态，更新对话框标题后弹出重新登录对话框
     */
    private void prepareRefreshAccount() {
        TokenIllegalRefreshAccountProtocol protocol = new TokenIllegalRefreshAccountProtocol();
        // Looks up the token for the current mReqUserName, which the reply below may then replace.
        String token = NewDBHandlerHelper.getTokenByName(mReqUserName);
        TokenIllegalRefreshAccountProtocol.TokenIllegalRefreshParam param = new TokenIllegalRefreshAccountProtocol.TokenIllegalRefreshParam(token);
        INetResult<CommonResponse<TokenIllegalRefreshAccountProtocol.TokenIllegalRefreshResult>> netResult = new INetResult<CommonResponse<TokenIllegalRefreshAccountProtocol.TokenIllegalRefreshResult>>() {
            @Override
            public void onSuccess(CommonResponse<TokenIllegalRefreshAccountProtocol.TokenIllegalRefreshResult> response) {
                if (mActivity != null) {
                    mActivity.hideLoadingDialog();
                }
                if (response != null && response.isSuccess()) {
                    TokenIllegalRefreshAccountProtocol.TokenIllegalRefreshResult result = response.data;
                    if (result != null) {
                        // The server's user name replaces the requested one; if it is empty, a
                        // later submit just reshows the dialog without sending.
                        mReqUserName = result.userName;
                        mShowName = result.showName;
                        // Title precedence: a non-empty expiredMessage wins, else the tip is
                        // reformatted with the new show name, else the previous title stays; e.g.
                        // an empty expiredMessage and show name "user1" give the tip for "user1".
                        if (!TextUtils.isEmpty(result.expiredMessage)) {
                            mDialogTitle = result.expiredMessage;
                        } else if (!TextUtils.isEmpty(mShowName)) {
                            mDialogTitle = mActivity.getResources().getString(R.string.dialog_resignin_tips, mShowName);
                        }
                        showResignInDialog();
                    } else {
                        showResignInDialog();
                    }
                } else {
                    showResignInDialog();
                }
            }

            @Override
            public void onFail(int errCode) {
                if (mActivity != null) {
                    mActivity.hideLoadingDialog();
                }
                showResignInDialog();
            }
        };
        // The loading dialog is shown right after sending; both callbacks hide it before showing
        // the password dialog.
        protocol.sendRequestByJson(hashCode(), param, netResult);
        if (mActivity!=null) {
            mActivity.showLoadingDialog(false);
        }
    }


    /**
     * Being an inner class, it reads the outer control's mActivity and mShowName; its inflated
     * layout holds the password input and the forgot-password link.
     */
    final class RefreshTokenView extends LinearLayout {

        private PasswordInputViewV3 mPasswordText;

        public RefreshTokenView(Context context) {
            super(context);
            init(context);
        }

        public RefreshTokenView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        private void init(Context context) {
            // Inflates the layout directly into this LinearLayout, so the field lookup below
            // searches its own children.
            inflate(context, R.layout.dialog_resignin, this);
            mPasswordText = Views.findViewById(this, R.id.dialog_resignin_et_pwd);
        }

        public final void setPswHint(int hintId) {
            mPasswordText.setInputHint(hintId);
        }

        public final void setTopPswHint(int hintId) {
            // Clears the inline hint so only the top hint is shown.
            mPasswordText.setInputHint("");
            mPasswordText.setTopHint(hintId);
        }

        public final String getPassword() {
            return mPasswordText.getInputContent();
        }

        /**
         * The title built here from mShowName is replaced by mDialogTitle in showResignInDialog;
         * the dialog ignores outside touches, and its negative button starts with the cancel
         * label.
         */
        public final AlertDialog createReSignInDialog(final RefreshTokenView view, DialogInterface.OnClickListener submit, DialogInterface.OnClickListener cancel) {
            view.setTopPswHint(R.string.dialog_check_password_hint_validate);
            String tipTitle = getResources().getString(R.string.dialog_resignin_tips, mShowName);
            AlertDialog dialog = DialogCreator.createSupportMessageDialog(mActivity, false, true, view,
                    tipTitle, "", mActivity.getString(R.string.dialog_login_tab_title), submit,
                    mActivity.getString(R.string.dialog_tips_cancel), cancel, null);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Empty password gives a toast, focus on the field and false; a shown network error toast
         * gives false; otherwise the keyboard is hidden and true is returned.
         */
        public final boolean checkPasswordAvalable() {
            if (TextUtils.isEmpty(getPassword())) {
                CustomToast.showToast(getContext(), R.string.dialog_check_password_hint_validate);
                mPasswordText.requestFocus();
                return false;
            }
            if (mActivity.showNetErrorToast()) {
                return false;
            }
            Utilities.hideSoftKeyboard(mPasswordText);
            return true;
        }

        public final void setInputTextChangeLsnAfterDialogShow(TextWatcher watcher) {
            // Adds rather than replaces, so each call leaves one more watcher on the field.
            mPasswordText.addTextChangedListener(watcher);
        }

        public final void setFgtPswClickLsn(View.OnClickListener l) {
            // Shows the link as well as wiring it, which is why the constructor only calls this
            // when a show name exists.
            TextView tvFgtPsw = Views.findViewById(this, R.id.tv_login_tv_forget_pwd);
            tvFgtPsw.setVisibility(View.VISIBLE);
            tvFgtPsw.setOnClickListener(l);
        }
    }

}

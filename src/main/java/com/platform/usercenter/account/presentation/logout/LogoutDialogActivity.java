/*
 * Runs the account logout confirmation flow for one user, whose name, clean-data flag and SDK flag
 * come from the launching intent. initData asks the find-phone proxy whether a password check is
 * needed, and its callback builds a LogoutControl that shows the dialog. On submit with
 * verification, the password is verified for a ticket, find-phone is told to close, and the user
 * center is then asked to log out before dealLogoutSuccess or dealLogoutFailed runs. On submit
 * without verification, success is applied locally first and the logout request is then sent
 * without reading its reply. Cancel and back broadcast a cancel result, and the forgot-password
 * branch uses mProcessToken and mPasskey, which are saved by the lock-screen check and read in
 * onActivityResult.
 */
package com.platform.usercenter.account.presentation.logout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.aidl.UserEntity;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.logout.LogoutAfterVerifyPwdProtocol;
import com.platform.usercenter.account.domain.interactor.logout.LogoutProtocolV5;
import com.platform.usercenter.account.domain.interactor.logout.LogoutVerifyPwdProtocol;
import com.platform.usercenter.account.presentation.modify.ModifyUserPwdActivity;
import com.platform.usercenter.account.ultro.proxy.AccountProxyFactoryManager;
import com.platform.usercenter.account.ultro.proxy.IFindPhoneLogoutProxy;
import com.platform.usercenter.account.ultro.proxy.SDKLogoutResultProxy;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.HmacHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.RedDotUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.domain.interactor.screenpass.BindScreenPassModel;
import com.platform.usercenter.domain.interactor.screenpass.CheckBindScreenPassProtocol;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.ErrorStringProvider;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.support.security.SecurityJumpHelper;
import com.platform.usercenter.support.ui.BaseCommonActivity;
import com.platform.usercenter.support.ui.IRequestTaskCallback;
import com.platform.usercenter.support.webview.CommonJumpHelper;
import com.platform.usercenter.support.webview.NewConstants;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.ultro.PublicContext;
import com.platform.usercenter.ultro.proxy.ProxyFactoryManager;
import com.platform.usercenter.utils.KeyguardUtils;
import com.platform.usercenter.utils.NetErrorUtil;

/**
 * 注销账号的弹窗页面
 */
public class LogoutDialogActivity extends BaseCommonActivity {
    /**
     * Read from the intent, defaulting to false, then copied into both logout protocols and passed
     * to logoutAndClear when the login status is reported invalid.
     */
    private boolean mIsCloudCleanData;
    private String mCurUserName;
    /**
     * When true, dealLogoutSuccess leaves the red dot alone, and error codes 3040 and 3031 clear
     * the account through the proxy instead of jumping to re-sign-in.
     */
    private boolean mIsFromSDK;
    /**
     * Stays null until the find-phone callback reports isNeedVerifyPwd, and is replaced on each
     * report. Most handlers below dereference it without a null check, so they assume the dialog
     * has already been built.
     */
    private LogoutControl mLogoutControl;
    /**
     * Set in initData and released and nulled in onDestroy, so callers after destroy would see
     * null.
     */
    private IFindPhoneLogoutProxy mFindPhoneLogoutControl;
    /**
     * 锁屏密码绑定检查返回的设置新密码的令牌
     */
    private String mProcessToken;
    /**
     * 锁屏密码绑定检查返回的加密passkey
     */
    private String mPasskey;

    @Override
    public void handlerServerMessage(Message msg) {
        // These two codes are the same ones that dealLogoutSuccess (30001001) and cancelLogout
        // (30001004) put into the broadcast UserEntity. 30001001 reopens the dialog and 30001004
        // closes the page.
        if (msg.what == 30001001) {
            if (mLogoutControl != null) {
                mLogoutControl.showLogoutDialog(mCurUserName);
            }
        } else if (msg.what == 30001004) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * packageTag与用户中心包名签名一致时直接关闭页面
     */
    @Override
    public void onResume() {
        // Runs on every resume, not only the first. The page is finished whenever the packageTag
        // extra differs from HmacHelper.hmacSign of the fixed string and the user-center package
        // name. A missing extra gives null, which String.equals never matches, so the page also
        // closes in that case.
        super.onResume();
        String signedData = getIntent().getStringExtra("packageTag");
        String allPkgnameSign = PublicContext.USERCENTRT_PKG_NAGE;
        if (!HmacHelper.hmacSign("hyriAFoQRxaWCF19tyH9OD6XRni2ljbDZZD9ux3LoDchN5NN3LVv6W3g1JaOqKIIfdrOhTEtHdkOJTWSuSYqsCQQDwkSF2W2aqgnQBTqm1UmQoomh7kOCpCVQBLx5W4NngW6+JTxyZbWRcCEAH+clCy8rMEkcwYv9XbhDAF3paRwMEgWAOXKjlmCwa/gXFgIVLxoYqxuSTcqVoMQsUV/NBF6wQo",
                allPkgnameSign).equals(signedData)) {
            finish();
        }
    }

    private void initData() {
        mCurUserName = getIntent().getStringExtra("activity_extra_key_username");
        mIsCloudCleanData = getIntent()
                .getBooleanExtra("activity_extra_key_flag_clean_data", false);
        mIsFromSDK = getIntent()
                .getBooleanExtra("extra_activity_from_sdk_key", false);
        // finish only schedules closing and does not return, so the find-phone check below still
        // starts for an empty or logged-out name.
        if (TextUtils.isEmpty(mCurUserName) || !NewDBHandlerHelper.isUserLogin(mCurUserName)) {
            finish();
        }

        IFindPhoneLogoutProxy.FindPhoneStatusCallback findPhoneStatusCallback
                = new IFindPhoneLogoutProxy.FindPhoneStatusCallback() {
            @Override
            public void loading() {
                showLoadingDialog(false);
            }

            @Override
            public void isNeedVerifyPwd(final boolean isNeedVerifyPwd) {
                // The proxy result is posted through mHandler before any dialog work. Because
                // onDestroy clears mHandler's callbacks, a result that arrives late does not build
                // a dialog on a destroyed page.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // The callback captures this report's isNeedVerifyPwd value, which later
                        // decides between requestVerifyPwd and the direct logout in
                        // onSubmitLogout.
                        mLogoutControl = new LogoutControl(LogoutDialogActivity.this,
                                getLogoutCallback(isNeedVerifyPwd), isNeedVerifyPwd);
                        mLogoutControl.setFgtPswClickLsn(mFgtClickListener);
                        mLogoutControl.showLogoutDialog(mCurUserName);
                    }
                });
            }
        };

        mFindPhoneLogoutControl = AccountProxyFactoryManager.getInstance()
                .provideFindPhoneLogoutProxy(findPhoneStatusCallback);
        mFindPhoneLogoutControl.checkFindPhoneIsOpen(this);
    }

    private LogoutControl.LogoutCallBack getLogoutCallback(final boolean isNeedVerifyPwd) {
        return new LogoutControl.LogoutCallBack() {
            @Override
            public void onSubmitLogout() {
                // The soft keyboard is hidden before either path so that the loading dialog or the
                // closing page is not covered by it.
                Utilities.hideSoftInput(getSelfContext());
                if (isNeedVerifyPwd) {
                    requestVerifyPwd();
                } else {
                    // Here the toast, the database write, the success broadcast and finish all
                    // happen before the request is sent. requestLogout ignores the reply, so the
                    // user sees success whatever the server later returns.
                    dealLogoutSuccess();
                    requestLogout();
                }
            }

            @Override
            public void onCancleLogout() {
                cancelLogout();
            }
        };
    }

    /**
     * 发起注销请求
     */
    private void requestLogout() {
        // Uses the token stored for mCurUserName and the password typed into the dialog, which is
        // read before requestLogout hides that dialog.
        LogoutProtocolV5.LogoutParam param = new LogoutProtocolV5.LogoutParam(
                NewDBHandlerHelper.getTokenByName(mCurUserName), mLogoutControl.getPassword());
        LogoutProtocolV5 protocolV5 = new LogoutProtocolV5();
        protocolV5.mLogoutName = mCurUserName;
        protocolV5.mIsCloudCleanData = mIsCloudCleanData;
        requestLogout(protocolV5, param);
    }

    /**
     * 查找手机请求注销返回成功，通知用户中心进行注销
     * @param ticketNo
     */
    private void requestLogoutAfterVerifyPwd(String ticketNo) {
        LogoutAfterVerifyPwdProtocol protocol = new LogoutAfterVerifyPwdProtocol();
        protocol.mLogoutName = mCurUserName;
        protocol.mIsCloudCleanData = mIsCloudCleanData;
        LogoutAfterVerifyPwdProtocol.LogoutAfterVerifyPwdParam param
                = new LogoutAfterVerifyPwdProtocol.LogoutAfterVerifyPwdParam(ticketNo);
        requestLogoutAfterVerifyPwd(protocol, param);
    }

    /**
     * 验证密码
     */
    private void requestVerifyPwd() {
        // The input dialog is hidden while the loading dialog is shown. Every failure branch below
        // shows it again so that the user can retry.
        mLogoutControl.hideDialog();
        showLoadingDialog(true, R.string.progress_title_validate);

        INetResult<CommonResponse<LogoutVerifyPwdProtocol.LogoutVerifyPwdResult>> result
                = new INetResult<CommonResponse<LogoutVerifyPwdProtocol.LogoutVerifyPwdResult>>() {
            @Override
            public void onSuccess(CommonResponse<LogoutVerifyPwdProtocol.LogoutVerifyPwdResult> responseData) {
                // With a null body the page closes instead of offering a retry, unlike the error
                // branches below.
                if (responseData == null) {
                    hideLoadingDialog();
                    CustomToast.showToast(getSelfContext(), R.string.dialog_net_error_title);
                    //  如果返回数据为空，提示网络错误后就退出页面
                    finish();
                } else if (responseData.isSuccess()
                        && responseData.data != null
                        && responseData.data.checkTicketAvail()) {
                    //  密码验证成功，调用查找手机的接口通知注销
                    String ticketNo = responseData.data.ticketNo;
                    notifyFindPhoneClose(ticketNo);
                } else {
                    hideLoadingDialog();
                    if (responseData.error != null) {
                        String errorCode = responseData.error.code;
                        // For 3040 or 3031 the dialog is hidden and re-sign-in starts. Control
                        // still falls through to the showLogoutDialog call after this block, so
                        // the dialog is shown again as well.
                        if ("3040".equalsIgnoreCase(errorCode) || "3031".equalsIgnoreCase(errorCode)) {
                            mLogoutControl.hideDialog();
                            CommonJumpHelper.jumpToReSignin(LogoutDialogActivity.this,mCurUserName,mHandler);
                        } else {
                            CustomToast.showToast(mContext, responseData.error.message);
                        }
                    } else {
                        CustomToast.showToast(getSelfContext(), R.string.dialog_net_error_title);
                    }
                    //  显示输入密码弹窗
                    mLogoutControl.showLogoutDialog(mCurUserName);
                }
            }

            @Override
            public void onFail(int status) {
                // Network failures are reported through clientFailStatus with the raw status, and
                // the password dialog is reopened.
                clientFailStatus(status);
                mLogoutControl.showLogoutDialog(mCurUserName);
            }
        };
        // The activity's hashCode is used as the request identifier here and in both
        // sendRequestByJson calls, so every request from one page instance shares it.
        mFindPhoneLogoutControl.requestVerifyLogoutPwd(hashCode(),
                NewDBHandlerHelper.getTokenByName(mCurUserName),
                mLogoutControl.getPassword(), result);
    }

    /**
     * 发送通知关闭查找手机
     * @param ticketNo
     */
    private void notifyFindPhoneClose(final String ticketNo) {
        // The loading dialog stays up across this call. Only the failure branch hides it, because
        // on success requestLogoutAfterVerifyPwd shows its own loading dialog.
        mFindPhoneLogoutControl.notifyFindPhoneClose(mContext, ticketNo,
                new IFindPhoneLogoutProxy.FindPhoneLogoutCallback() {
            @Override
            public void isLogoutSuccess(final boolean isSuccess) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            //查找手机注销成功后，通知用户中心注销
                            requestLogoutAfterVerifyPwd(ticketNo);
                        } else {
                            CustomToast.showToast(mContext,
                                    R.string.dialog_logout_fail_of_findphone_error);
                            hideLoadingDialog();
                            mLogoutControl.showLogoutDialog(mCurUserName);
                        }
                    }
                });
            }
        });
    }

    /**
     * 注销，不处理请求结果
     *
     * @param protocol
     * @param param
     */
    private void requestLogout(SecurityProtocol<CommonResponse<LogoutProtocolV5.LogoutResult>> protocol,
                               INetParam param) {
        // Both result callbacks are empty. When this is reached from onSubmitLogout,
        // dealLogoutSuccess has already finished the page, so a reply would find nothing left to
        // update.
        mLogoutControl.hideDialog();

        INetResult<CommonResponse<LogoutProtocolV5.LogoutResult>> result
                = new INetResult<CommonResponse<LogoutProtocolV5.LogoutResult>>() {
            @Override
            public void onSuccess(CommonResponse<LogoutProtocolV5.LogoutResult> response) {
            }

            @Override
            public void onFail(int errorCode) {
            }
        };
        protocol.sendRequestByJson(hashCode(), param, result);
    }

    /**
     * 查找手机注销后，通知用户中心进行注销
     * @param protocol
     * @param param
     */
    private void requestLogoutAfterVerifyPwd(
            SecurityProtocol<CommonResponse<LogoutAfterVerifyPwdProtocol.LogoutResult>> protocol,
            INetParam param) {
        mLogoutControl.hideDialog();
        // Any reply reaches either verifyFindPhoneLogoutResult or an error toast, and each of
        // these hides this loading dialog.
        showLoadingDialog(true, R.string.progress_title_logout);
        INetResult<CommonResponse<LogoutAfterVerifyPwdProtocol.LogoutResult>> result
                = new INetResult<CommonResponse<LogoutAfterVerifyPwdProtocol.LogoutResult>>() {
            @Override
            public void onSuccess(CommonResponse<LogoutAfterVerifyPwdProtocol.LogoutResult> response) {
                hideLoadingDialog();
                // A null body is treated as a network error and the dialog is reopened, so
                // verifyFindPhoneLogoutResult only ever receives a non-null response.
                if (response != null) {
                    verifyFindPhoneLogoutResult(response);
                } else {
                    CustomToast.showToast(getSelfContext(), R.string.dialog_net_error_title);
                    mLogoutControl.showLogoutDialog(mCurUserName);
                }
            }

            @Override
            public void onFail(int errorCode) {
                clientFailStatus(errorCode);
                mLogoutControl.showLogoutDialog(mCurUserName);
            }
        };
        protocol.sendRequestByJson(hashCode(), param, result);
    }

    private void cancelLogout() {
        // The code 30001004 and the text "cancle" form the cancel result. They are delivered
        // through LocalBroadcastManager, so only receivers in this process registered for
        // BROADCAST_USERCENTER_ACCOUNT_LOGOUT receive them.
        UserEntity userEntityResult = new UserEntity(30001004,
                "cancle",
                "",
                "");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGOUT);
        intent.putExtra("EXTRA_RESULT_ACCOUNT_ENTITY", userEntityResult);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

    /**
     * Requires a non-null response. Statistics event 102205 records success, or failure together
     * with the server code. A failure carrying an error object goes to dealLogoutFailed after its
     * code is parsed with Utilities.getInt. Without an error object only a generic server-error
     * toast is shown, and both failure cases reopen the dialog.
     */
    public void verifyFindPhoneLogoutResult(CommonResponse<LogoutAfterVerifyPwdProtocol.LogoutResult> response) {
        hideLoadingDialog();
        StatisticsHelper.StatBuilder builder = new StatisticsHelper.StatBuilder()
                .logTag("102").eventId("102205");
        if (response.isSuccess()) {
            builder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_SUCCESS).statistics();

            //  通知用户中心进行清除操作
            dealLogoutSuccess();
        } else {
            if (response.error != null) {
                builder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_FAIL)
                        .putInfo(StatisticsHelper.K_FAIL_ID, response.getCode()).statistics();
                dealLogoutFailed(Utilities.getInt(response.getCode()), response.getMessage());
            } else {
                CustomToast.showToast(this,
                        getString(R.string.dialog_server_error,
                                getString(R.string.dialog_default_tip)));
            }
            mLogoutControl.showLogoutDialog(mCurUserName);
        }
    }

    /**
     * Follows the same steps as verifyFindPhoneLogoutResult but for LogoutProtocolV5 responses,
     * and it likewise needs a non-null response.
     */
    public void verifyResult(CommonResponse<LogoutProtocolV5.LogoutResult> response) {
        hideLoadingDialog();
        StatisticsHelper.StatBuilder builder = new StatisticsHelper.StatBuilder()
                .logTag("102").eventId("102205");
        if (response.isSuccess()) {
            builder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_SUCCESS).statistics();

            //  通知用户中心进行清除操作
            dealLogoutSuccess();
        } else {
            if (response.error != null) {
                builder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_FAIL)
                        .putInfo(StatisticsHelper.K_FAIL_ID, response.getCode()).statistics();
                dealLogoutFailed(Utilities.getInt(response.getCode()), response.getMessage());
            } else {
                CustomToast.showToast(this,
                        getString(R.string.dialog_server_error,
                                getString(R.string.dialog_default_tip)));
            }
            mLogoutControl.showLogoutDialog(mCurUserName);
        }
    }


    /**
     * The order is: hide the dialog, toast, reset the red dot count to 0 (app only), record the
     * logout in the database, broadcast success, then finish.
     */
    private void dealLogoutSuccess() {
        mLogoutControl.hideDialog();
        CustomToast.showToast(this, R.string.dialog_logout_success);

        if (!mIsFromSDK) {
            RedDotUtil.update(this, 0);
        }
        // The database write receives a locally built response whose only content is the success
        // flag, not anything returned by the server.
        CommonResponse<LogoutProtocolV5.LogoutResult> responseData = new CommonResponse<>();
        responseData.setSuccess(true);
        SDKLogoutResultProxy.getInstance().writeToDatabase(this, responseData, mCurUserName, false);

        // 30001001 is the same value that handlerServerMessage treats as "show the dialog again".
        UserEntity userEntityResult = new UserEntity(30001001,
                "success",
                "",
                "");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGOUT);
        intent.putExtra("EXTRA_RESULT_ACCOUNT_ENTITY", userEntityResult);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

    private void dealLogoutFailed(int errorCode, String errorMsg) {
        // The code comes from Utilities.getInt on the server code. For example, "3008" maps to
        // 3008 and shows a centered wrong-password toast. Codes with no case here fall to default,
        // which shows the server message if it is non-empty and otherwise asks ErrorStringProvider
        // for text based on the code.
        switch (errorCode) {
            case 1504:
                CustomToast.showToast(this, R.string.dialog_check_password_pwd_format_error);
                break;
            case 3008:
                CustomToast.showToast(this, Gravity.CENTER, R.string.dialog_check_password_pwd_error);
                break;
            case 3040:
            case 3031:
                mLogoutControl.hideDialog();
                // Callers coming from the SDK have the account cleared through the proxy, while
                // app callers are sent to re-sign-in with mHandler.
                if (mIsFromSDK) {
                    ProxyFactoryManager.getInstance().provideLogoutAndClearProxy()
                            .logoutAndClear(LogoutDialogActivity.this);
                } else {
                    CommonJumpHelper.jumpToReSignin(this,mCurUserName,mHandler);
                }
                break;
            case 5001:
                CustomToast.showToast(this,
                        getString(R.string.dialog_server_error,
                                getString(R.string.dialog_default_tip)));
                break;
            default:
                if (!TextUtils.isEmpty(errorMsg)) {
                    CustomToast.showToast(this, errorMsg);
                } else {
                    CustomToast.showToast(mContext, ErrorStringProvider.getErrorMsg(this, errorCode, errorMsg));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // cancelLogout already broadcasts the cancel result and calls finish before the default
        // back handling runs.
        cancelLogout();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every exit in this class goes through here, so the current dialog and the loading dialog
        // are dismissed before the window closes.
        removeMyCurrentdialog();
        hideLoadingDialog();
        super.finish();
    }

    @Override
    public void onDestroy() {
        // The proxy is released before super.onDestroy. The queued mHandler work is removed
        // afterwards, so Runnables posted by the proxy callbacks do not run against a destroyed
        // page.
        if (mFindPhoneLogoutControl != null) {
            mFindPhoneLogoutControl.onDestory(getSelfContext());
            mFindPhoneLogoutControl = null;
        }
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLogoutControl != null) {
            mLogoutControl.hideDialog();
        }
    }

    @Override
    public void onTaskCancel(int taskFlag) {
        super.onTaskCancel(taskFlag);
        // Only task flag 1 reopens the dialog, and it relies on mLogoutControl already existing.
        if (taskFlag == 1) {
            mLogoutControl.showLogoutDialog(mCurUserName);
        }
    }

    /**
     * 点击忘记密码
     */
    private final View.OnClickListener mFgtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLogoutControl.hideSoftKeyboard();
            // The old security-URL flow is used only when both the ROM version code is below 10
            // and Version.hasQ is false. For example, ROM 9 on a device where hasQ is true takes
            // the lock-screen path.
            if (UCRuntimeEnvironment.mRomVersionCode < 10 && !Version.hasQ()) {
                execOldVerifyProcess();
            } else {
                verifyScreenPassIfNeeded();
            }
        }
    };

    private void verifyScreenPassIfNeeded() {
        // The check uses the default account's authToken, not the token stored for mCurUserName.
        // With no account or an empty token it falls straight back to the old flow.
        DBAccountEntity accountEntity = NewDBHandlerHelper.getDefaultAccount();
        if (accountEntity == null || TextUtils.isEmpty(accountEntity.authToken)) {
            execOldVerifyProcess();
            return;
        }
        IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> callback
                = new IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol
                    .CheckBindScreenPassResult>>() {
            @Override
            public void onResult(CommonResponse<CheckBindScreenPassProtocol
                    .CheckBindScreenPassResult> response) {
                if (response != null) {
                    if (response.isSuccess() && response.data != null) {
                        // The token and passkey are saved before the "binded" check, so they are
                        // also kept when the code falls back. onActivityResult later needs both of
                        // them to be non-empty for request code 6000.
                        mProcessToken = response.data.processToken;
                        mPasskey = response.data.passkey;
                        if ("binded".equals(response.data.binded)) {
                            String verifyTips = getString(R.string.uc_verify_screen_pass_tips2);
                            // A false return from verifyScreenPass means no confirmation screen
                            // was started, so the old flow runs right away. After a true return,
                            // this callback does nothing further.
                            if (!KeyguardUtils.verifyScreenPass(LogoutDialogActivity.this, verifyTips)) {
                                //不支持锁屏确认操作，须走老验证流程
                                execOldVerifyProcess();
                            }
                        } else {
                            //未开启锁屏确认操作，须走老验证流程
                            execOldVerifyProcess();
                        }
                    } else{
                        if (response.error != null) {
                            // Statistics event 102107 is recorded with the server error code only
                            // when the failed response carries an error object. Every branch here
                            // still ends in the old flow.
                            new StatisticsHelper.StatBuilder().logTag("102").eventId("102107")
                                .putInfo(StatisticsHelper.K_VERIFY_SCENES, "RESET_PASSWORD_LOGIN")
                                .putInfo(StatisticsHelper.K_FAIL_ID, response.error.code).statistics();
                        }
                        execOldVerifyProcess();
                    }
                } else {
                    execOldVerifyProcess();
                }
            }
        };
        BindScreenPassModel.checkBindScreenPass(accountEntity.authToken, "RESET_PASSWD", callback);
    }

    private void execOldVerifyProcess() {
        SecurityJumpHelper.SecurityJumpCallback callback = new SecurityJumpHelper.SecurityJumpCallback() {
            @Override
            public void onNetFail(final int errorCode) {
                clientFailStatus(errorCode);
            }

            @Override
            public void onDealOthers(final String errorCode, final String errorMsg) {
                hideLoadingDialog();
                // An invalid login status clears the account, honoring the clean-data flag, and
                // closes the page. Other errors show the server message, or clientFailStatus(6)
                // when the message is empty.
                if (NetErrorUtil.isLoginStatusInvalidate(errorCode)) {
                    ProxyFactoryManager.getInstance().provideLogoutAndClearProxy()
                            .logoutAndClear(getApplicationContext(), mIsCloudCleanData);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CustomToast.showToast(getSelfContext(), errorMsg);
                    } else {
                        clientFailStatus(6);
                    }
                }
            }

            @Override
            public void onStartReq() {
                showLoadingDialog(false);
            }

            @Override
            public void onFinishReq() {
                hideLoadingDialog();
            }
        };
        // Requests the "findPassword" security page using the token stored for mCurUserName. The
        // callback's onStartReq and onFinishReq drive the loading dialog.
        SecurityJumpHelper.requestSecurityUrl(getSelfContext(), false, callback,
                NewDBHandlerHelper.getTokenByName(mCurUserName), "findPassword", false, 652, false);
    }

    /**
     * Statistics events 42202 and 43101 are recorded first. The password page then opens in its
     * 5.6 mode, carrying the token and passkey saved by verifyScreenPassIfNeeded.
     */
    private void launchModifyUserPwdActivityV5_6() {
        StatisticsHelper.onEvent("42202");
        StatisticsHelper.onEvent("43101");
        Intent intent = new Intent(this, ModifyUserPwdActivity.class);
        intent.putExtra("activity_extra_key_username", mCurUserName);
        intent.putExtra(ModifyUserPwdActivity.EXTRA_PAGE_VERSION, ModifyUserPwdActivity.VALUE_PAGE_VERSION_5_6);
        intent.putExtra(ModifyUserPwdActivity.EXTRA_PROCESS_TOKEN, mProcessToken);
        intent.putExtra(ModifyUserPwdActivity.EXTRA_SECRET_KEY, mPasskey);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StatisticsHelper.StatBuilder builder = new StatisticsHelper.StatBuilder()
                .logTag("102").eventId("102107");
        switch (requestCode) {
            case 6000:
                // Success is recorded under the RESET_PASSWORD_LOGIN scene before the next step is
                // chosen.
                if (resultCode == Activity.RESULT_OK) {
                    builder.putInfo(StatisticsHelper.K_VERIFY_SCENES, "RESET_PASSWORD_LOGIN")
                            .putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_SUCCESS).statistics();
                    //有令牌和passkey时直接设置新密码，否则走老验证流程
                    if (!TextUtils.isEmpty(mProcessToken) && !TextUtils.isEmpty(mPasskey)) {
                        launchModifyUserPwdActivityV5_6();
                    } else {
                        execOldVerifyProcess();
                    }
                } else {
                    // A cancelled or failed confirmation is only recorded. The page stays as it
                    // is, and neither the old flow nor the password page is started.
                    builder.putInfo(StatisticsHelper.K_VERIFY_SCENES, "RESET_PASSWORD_LOGIN")
                            .putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_FAIL).statistics();
                }
                break;
        }
    }

    @Override
    public String currentPageId() {
        // Statistics use this page id for the logout page.
        return StatisticsHelper.V_PAGE_MODIFY_LOGOUT;
    }
}

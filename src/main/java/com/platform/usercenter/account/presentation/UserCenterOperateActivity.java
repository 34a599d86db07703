/*
 * Abstract base for the login and registration screens. onCreate sets the layout and then reads
 * intent extras into the shared account repository: simple mode, boot guide, outside app, SDK and
 * VIP origin. It also logs an open statistic and stores the requesting app's info globally. Only
 * SDK callers supply a Messenger, and the notify and switch methods reply to the caller over it
 * with a UserEntity. bindScreenPassIfNeeded asks the server whether the lock-screen password is
 * bound; every path that does not start verification ends in the notifyUpdate hook that subclasses
 * override.
 */
package com.platform.usercenter.account.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.aidl.UserEntity;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.repository.AccountDataSource;
import com.platform.usercenter.account.mock.AccountInjection;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.domain.interactor.screenpass.BindScreenPassManager;
import com.platform.usercenter.domain.interactor.screenpass.CheckBindScreenPassProtocol;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.support.AppInfo;
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.eventbus.GoogleTypeEvent;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.ui.BaseToolbarActivity;
import com.platform.usercenter.support.ui.IMVPCallback;
import com.platform.usercenter.support.ui.IRequestTaskCallback;
import com.platform.usercenter.support.webview.NewConstants;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.utils.KeyguardUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 账号操作基类（登录、注册）
 */
public abstract class UserCenterOperateActivity extends BaseToolbarActivity implements IMVPCallback {
    public static final int REQUEST_CODE_REGISTER = 10; // 注册请求码
    public static final int RESULT_CODE_NEED_LOGIN_GUIDE = 61; // 注册需要引导登录

    /**
     * Static, so one value is shared by every instance of this class and its subclasses; each full
     * parse of the intent overwrites it, and it keeps its last value when EXTRA_KEY_PARSE_PARAMS
     * is false.
     */
    public static boolean isOneplus = false;

    public static final String KEY_EXTRA_LOGINNAME_FROM_REGISTER_ERROR = "EXTRA_LOGINNAME_FROM_REGISTER_ERROR";
    public static final String KEY_EXTRA_ISEMAIL_FROM_REGISTER_ERROR = "EXTRA_ISEMAIL_FROM_REGISTER_ERROR";

    /**
     * Set from the bind check's response; it is reset to null on every path that does not go on to
     * screen-password verification, so a non-null value means verification was started.
     */
    protected String mProcessToken;
    /**
     * notifyRegisterSuccess and notifyLoginSuccess read the username and auth token from this
     * without a null check, so it has to be assigned before they run while a Messenger is present.
     */
    public UserEntity mUserEntity; // 账号登录实体

    // <-------------IPC 相关------------------------>
    protected Messenger mRemoteCallback; // IPC_客户端回调
    // <-------------account 相关------------------------>
    protected AccountDataSource mAccoutRepository; // repository这里只用于数据请求和数据共享

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentResource(R.layout.activity_user_center_operate);
        // This also assigns mAccoutRepository, so subclasses can only use the repository after
        // super.onCreate has run.
        parseIntentParams();
    }

    /**
     * parse intent params
     */
    private void parseIntentParams() {
        // Assigned before the early return, so the repository is available even when parameter
        // parsing is turned off.
        mAccoutRepository = AccountInjection.provideRepository();
        // Defaults to true; only an explicit false skips the rest, leaving the repository flags
        // and the globally stored request app as earlier screens set them.
        final boolean needParamsParse = getIntent().getBooleanExtra("EXTRA_KEY_PARSE_PARAMS", true);
        if (!needParamsParse) {
            return;
        }
        isOneplus = getIntent().getBooleanExtra("extra_is_show_opnlues_key", false);
        // Simple mode is seeded from the same guide extra as setFromBootGuide below; the SDK
        // branch can still force it on.
        mAccoutRepository.setSimpleMode(getIntent().getBooleanExtra("extra_activity_from_guide_key", false));
        mAccoutRepository.setBootGuideNextAction(getIntent().getStringExtra("extra_action_bootguide_next_page_key"));
        // 是否来源于开机向导或SIM引导
        mAccoutRepository.setFromBootGuide(getIntent().getBooleanExtra("extra_activity_from_guide_key", false));
        // 用户中心启动应用方式
        mAccoutRepository.setFromOutApp(getIntent().getBooleanExtra("extra_activity_from_outapp_key", false));
        // 是否来源于SDK
        mAccoutRepository.setFromSDK(getIntent().getBooleanExtra("extra_activity_from_sdk_key", false));

        boolean isFromVip = UCHeyTapConstantProvider.isActionFlavor(getIntent().getAction(),
                NewConstants.ACTION_USERCENTER_VIP_LOGIN_ACTIVITY,
                "com.usercenter.action.activity.vip.login");
        mAccoutRepository.setFromVip(isFromVip);

        // SDK callers always get simple mode, overriding the guide extra, and only they get a
        // Messenger; for every other caller mRemoteCallback stays null, so the notify methods and
        // switchOneplus do nothing.
        if (mAccoutRepository.isFromSDK()) {
            mAccoutRepository.setSimpleMode(true);
            // IPC_客户端回调
            mRemoteCallback = getIntent().getParcelableExtra("EXTRA_KEY_ACCOUNT_OPERATE_MESSENGER");
        }

        // SDK 主动调用时传递的包名
        String reqApp = getIntent().getStringExtra("extra_action_appinfo_key");
        // reqApp may be null or empty here; startStatisticSource then reports "none", while the
        // raw string is still stored in GlobalReqPackageManager.
        startStatisticSource(reqApp);

        GlobalReqPackageManager.getInstance().setReqAppInfo(reqApp);
    }

    // <----------------API 相关----------------------- >

    /**
     * 请求包名传递
     *
     * @param reqApp
     */
    public void startStatisticSource(String reqApp) {
        // Used when reqApp is null or empty; otherwise reqApp is parsed as AppInfo JSON and its
        // packageName is reported instead.
        String reqPackageDefault = "none";
        if (!TextUtils.isEmpty(reqApp)) {
            reqPackageDefault = AppInfo.fromJson(reqApp).packageName;
        }
        // 注册、登录页面打开，数据打点
        new StatisticsHelper.StatBuilder().logTag("101")
                .eventId("10106000501").putInfo(StatisticsHelper.K_PACKAGE_TYPE, reqPackageDefault)
                .statistics();
    }

    /**
     * 跳转到登录界面
     */
    public static void jumpLoginPage(Activity activity) {
        // No navigation happens in this method; it only posts a GoogleTypeEvent of type "1" on the
        // default EventBus, and a subscriber to that event does the jump.
        EventBus.getDefault().post(new GoogleTypeEvent("1"));
    }


    /**
     * 是否需要绑定锁屏密码
     * 若未绑定锁屏密码，则执行绑定流程；如果锁屏密码已绑定，则不执行下一步操作
     */
    protected void bindScreenPassIfNeeded(UserEntity entity, Activity activity) {
        // Each early exit calls notifyUpdate, so the subclass's hook runs whenever no bind check
        // is made.
        if (mAccoutRepository.isFromSDK()) { //来自sdk的请求，不执行绑定锁屏密码
            notifyUpdate(entity);
            return;
        }
        // The check is skipped only when both hold: the ROM version code is below 10 and the OS is
        // older than Q. For example, ROM code 9 on Q still goes on to the check.
        if (UCRuntimeEnvironment.mRomVersionCode < 10 && !Version.hasQ()) { //ROM版本号小于10的手机
            notifyUpdate(entity);
            return;
        }
        // 检查锁屏密码是否已经绑定
        DBAccountEntity accountEntity = mAccoutRepository.getAccountEntity();
        // Without a stored auth token the server cannot be asked, so the flow goes on as if no
        // binding were needed.
        if (accountEntity == null || TextUtils.isEmpty(accountEntity.authToken)) {
            UCLogUtil.e("authToken is null");
            notifyUpdate(entity);
            return;
        }
        IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> callback
                = new IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>>() {
            @Override
            public void onResult(CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult> response) {
                if (response != null && response.isSuccess() && response.data != null) {
                    mProcessToken = response.data.processToken;
                    String bindState = response.data.binded;
                    String tips = getString(R.string.uc_verify_screen_pass_tips1);
                    boolean bindResult = false;
                    // Only the "tobind" state starts verification; any other state leaves
                    // bindResult false, so the token is cleared and notifyUpdate runs.
                    if ("tobind".equals(bindState)) {
                        // 未绑定
                        bindResult = KeyguardUtils.verifyScreenPass(activity, tips);
                    }
                    // When verification started, notifyUpdate is not called here and mProcessToken
                    // is kept for the step that follows verification.
                    if (!bindResult) {
                        mProcessToken = null;
                        notifyUpdate(entity);
                    }
                } else {
                    mProcessToken = null;
                    notifyUpdate(entity);
                }

            }
        };
        // The check uses the stored auth token and the scene string BIND_SCREEN_PASS; everything
        // that follows happens in the callback above.
        BindScreenPassManager.getInstance().checkBind(accountEntity.authToken, "BIND_SCREEN_PASS", callback);
    }


    /**
     * Register and login replies use the same entity codes, 30001001 with "success" and 30001002
     * with "failed". They differ only in Message.what: 30001000 for register and 40001000 for
     * login.
     */
    protected void notifyRegisterSuccess() {
        if (null != mRemoteCallback) {
            try {
                Message msg = Message.obtain(null, 30001000);
                msg.obj = new UserEntity(30001001, "success", mUserEntity.getUsername(), mUserEntity.getAuthToken());
                mRemoteCallback.send(msg);
            } catch (RemoteException e) {
                // A RemoteException is only printed, so if the caller's process has gone away the
                // result is dropped and the activity carries on.
                e.printStackTrace();
            }
        }
    }

    protected void notifyLoginSuccess() {
        if (null != mRemoteCallback) {
            try {
                Message msg = Message.obtain(null, 40001000);
                msg.obj = new UserEntity(30001001, "success", mUserEntity.getUsername(), mUserEntity.getAuthToken());
                mRemoteCallback.send(msg);
                // The local broadcast uses a second UserEntity with the same values. It is sent
                // only after the Messenger send succeeds, because a RemoteException jumps past it,
                // and never when there is no Messenger.
                UserEntity userEntity = new UserEntity(30001001, "success", mUserEntity.getUsername(), mUserEntity.getAuthToken());
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                Intent intent = new Intent(NewConstants.BROADCAST_USERCENTER_ACCOUNT_LOGIN);
                intent.putExtra("EXTRA_RESULT_ACCOUNT_ENTITY", userEntity);
                localBroadcastManager.sendBroadcast(intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyRegisterFail() {
        if (null != mRemoteCallback) {
            try {
                Message msg = Message.obtain(null, 30001000);
                // Failure replies carry an empty username and auth token, so the caller gets no
                // credentials.
                msg.obj = new UserEntity(30001002, "failed", "", "");
                mRemoteCallback.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyLoginFail() {
        if (null != mRemoteCallback) {
            try {
                Message msg = Message.obtain(null, 40001000);
                msg.obj = new UserEntity(30001002, "failed", "", "");
                mRemoteCallback.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void switchOneplus() {
        if (null != mRemoteCallback) {
            try {
                Message msg = Message.obtain(null, 30004001);
                msg.obj = new UserEntity(30004001, "failed", "", "");
                mRemoteCallback.send(msg);
                // finish runs only after a successful send; with no Messenger, or on
                // RemoteException, the activity stays open.
                finish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    // <---------------------MVPCallback------------------------>
    @Override
    public void startRequest(boolean keydownCancel, int uiMoudlue) {
        // 显示loading
        showLoadingDialog(keydownCancel, uiMoudlue);
    }

    @Override
    public void endRequest() {
        // 隐藏loading
        hideLoadingDialog();
    }

    /**
     * The message text is ignored; only the code reaches clientFailStatus.
     */
    @Override
    public void requestFail(int code, String msg) {
        // clientFail 显示异常提示
        clientFailStatus(code);
    }

    /**
     * Empty by default; subclasses override it to continue after login or registration with the
     * given entity.
     */
    protected void notifyUpdate(UserEntity entity) {
        // hook method
    }
}

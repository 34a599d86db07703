/*
 * Runs account registration in one activity that swaps fragments inside a single frame. On start
 * it chooses between one-key registration, which needs a SIM and phone permissions, and quick
 * registration, where the user enters a name; both first show the register term page. In boot
 * guide, the term page's EventBus answer leads to the SIM picker, the one-key dialog, the birthday
 * page or the check-user page; elsewhere the answer is only forwarded and the page closes.
 * Presenter and fragment callbacks fill shared fields (process token, register name, calling code,
 * next step, birthday, login result) that later pages read: check user, SMS code, optional unbind,
 * password, then user info. The outcome reaches the caller through a client Messenger, setResult,
 * broadcasts or EventBus, depending on where the flow began.
 */
package com.platform.usercenter.account.presentation.register;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.account.domain.interactor.register.CommonSendSMSCodeProtocol;
import com.platform.usercenter.account.domain.interactor.register.QuickRegisterCheckUserProtocol;
import com.platform.usercenter.account.presentation.UserCenterOperateActivity;
import com.platform.usercenter.account.presentation.event.OnekeyFailEvent;
import com.platform.usercenter.account.presentation.sms.OneKeySmsLoginModel;
import com.platform.usercenter.account.widget.PhoneSelDialogView;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.domain.interactor.screenpass.BindScreenPassManager;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.sim.DoubleSimHelper;
import com.platform.usercenter.support.AppInfo;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.dialog.CustomAlertDialog;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.eventbus.DeviceStatusDispatcher;
import com.platform.usercenter.support.eventbus.JSSMSReceiverEvent;
import com.platform.usercenter.support.eventbus.ProtocolSuccessEvent;
import com.platform.usercenter.support.eventbus.UserLoginSuccessEvent;
import com.platform.usercenter.support.login.ILoginGuide;
import com.platform.usercenter.support.login.LoginGuideManager;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.TypeResponse;
import com.platform.usercenter.support.permissions.PermissionDeniedDialogCallback;
import com.platform.usercenter.support.permissions.PermissionsLoader;
import com.platform.usercenter.support.permissions.PermissionsManager;
import com.platform.usercenter.support.permissions.PermissionsResultAction;
import com.platform.usercenter.support.protocol.ProtocolManager;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.support.ui.IRequestTaskCallback;
import com.platform.usercenter.support.ui.RegitserTermWebFragment;
import com.platform.usercenter.support.webview.CommonJumpHelper;
import com.platform.usercenter.support.webview.NewConstants;
import com.platform.usercenter.support.webview.PackageNameProvider;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.ultro.PublicContext;
import com.platform.usercenter.utils.CTALogicControl;
import com.platform.usercenter.utils.CheckSimModel;
import com.platform.usercenter.utils.SendBroadCastHelper;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the one-key and quick-register callback interfaces, so the one-key model, the
 * presenters and the fragments all report back here, and each callback moves the flow to its next
 * page.
 */
public class UserCenterRegisterActivity extends UserCenterOperateActivity
        implements IRegisterCallback, OneKeyLoginConstract.IOneKeyLogModel.IOneKeyTaskCallback,
        QuickRegisterContract.IQuickRegisterCallback, QuickRegisterContract.IRegisterResultCallback {
    /**
     * Kept as strings rather than booleans because the flag is passed to
     * ProtocolManager.getShowRegisterTermPage to pick the term page variant, and doOneKeyRegister
     * compares it with equals.
     */
    private final String STRING_BOOLEAN_TRUE = "true";
    private final String STRING_BOOLEAN_FALSE = "false";

    private String mBirthday;
    private String mRegisterName;
    private String mCountryCallingCode;
    /**
     * Server token from check user or from the one-key mobile check; every later page receives it,
     * and onActivityResult binds the screen pass only when it is non-empty.
     */
    private String mProcessToken;
    /**
     * Taken from the check-user response; checkSmsCodeSuccess compares it with "REBIND" to choose
     * the unbind page over the password page.
     */
    private String mNextStep;
    /**
     * True when the password page follows an unbind step (unbindAndRegister or the three-argument
     * checkMobileSuccess), false on the plain password path.
     */
    private boolean mIsUnbind;
    /**
     * Starts from sIsExp, but initData replaces it based on the current region and
     * onSwitchLoginType can change it again; it selects email or mobile wording, stats and page
     * arguments.
     */
    private boolean mIsEmail = UCRuntimeEnvironment.sIsExp;
    /**
     * The current check-user fragment, replaced each time that page opens; checkUserSuccess,
     * startCaptchaDialogPage and the captcha result all call into it, so those paths need the page
     * to have been shown first.
     */
    private QuickRegCheckUserInfoFragment mQuickRegCheckEmailFragment;
    private QuickRegSetUserInfoFragment quickRegSetUserInfoFragment;
    /**
     * Set only by sendRegisterMsgIfNeeded when a result is expected; sendRegisterMsg does nothing
     * while it is null.
     */
    private Messenger mClientMessenger;
    /**
     * Becomes non-null once the password step succeeds; from then on a back press completes the
     * success path instead of asking whether to cancel.
     */
    private LoginResult mLoginResult;
    /**
     * The one-key countdown dialog, null until showOnekeyRegPage runs, which is why the countdown
     * helpers and the duration stat check it first.
     */
    private OneKeyLoginDialogFragment mOneKeyLoginOperateFragment;
    /** Checks the SIM, sends its SMS and polls the server while the one-key dialog counts down. */
    private OneKeyLoginConstract.IOneKeyLogModel mOneKeyLoginModel;
    /**
     * Reused stat builder; checkMobileSuccess adds the remaining countdown as its duration before
     * sending it.
     */
    private StatisticsHelper.StatBuilder mOnekeyRegStat = new StatisticsHelper.StatBuilder().logTag("101").eventId("101208");
    /**
     * Callback for the CTA tips shown in boot guide. Granting stores a no-more-tips flag and
     * continues with doRegister. Denial closes the page, after a denied-permission dialog when
     * sIsExp is true.
     */
    private PermissionsResultAction mPermissionsResultAction = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            UCSPHelper.setBoolean(UserCenterRegisterActivity.this, "privacy_startup_tip_nomore2", true);
            doRegister();
        }

        @Override
        public void onDenied(String permission) {
            if (UCRuntimeEnvironment.sIsExp) {
                PermissionsLoader.getInstance().showDeniedDialog(UserCenterRegisterActivity.this.getSelfContext(), new PermissionDeniedDialogCallback() {
                    @Override
                    public void onCancle() {
                        finish();
                    }
                }, permission);
            } else {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        chooseContentView();
    }

    private void initView() {
        hideDivider();
        mToolbar.setTitle("");
    }

    /**
     * Removes the SMS listener keyed by this activity's hash code and destroys the one-key model
     * before calling super, then drops the EventBus subscription and the home-key listener.
     */
    @Override
    public void onDestroy() {
        //取消监听短信
        DeviceStatusDispatcher.getInstance(this).unRegitserSms(hashCode());
        if (mOneKeyLoginModel != null) {
            mOneKeyLoginModel.onDestroy();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unRegisterHomeKeyPress();
    }

    /**
     * The toolbar home button goes through onBackPressed, so it gets the same cancel dialog or
     * success handling, and false is returned after that.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A stored login result means the account already exists, so back finishes with success
     * handling rather than offering to cancel.
     */
    @Override
    public void onBackPressed() {
        if (mLoginResult != null) {
            quickRegSucceed();
            return;
        }
        showCancelRegisterDialog();
    }

    /**
     * Confirming dismisses the dialog, sends the cancel message to a client waiting for a result,
     * and finishes the page.
     */
    private void showCancelRegisterDialog() {
        AlertDialog alertDialog = DialogCreator.createDeleteAlertDialog(this,
                getString(R.string.quick_register_dialog_title_cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setCancelRegisterResultIfNeed();
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Sends the entry stats, then marks the flow as needing a result only when the request-code
     * extra equals 170; the extra defaults to 0 when absent. mIsEmail becomes true for any region
     * other than CN (case ignored), so email is the default register name outside that region.
     */
    private void initData() {
        new StatisticsHelper.StatBuilder().logTag("101").eventId("10105800201").statistics();
        StatisticsHelper.onEventWithSource("33103");
        if (mAccoutRepository.isFromVip()) {
            StatisticsHelper.onEventWithSource("24002");
        }
        mAccoutRepository.setNeedForResult(getIntent().getIntExtra(NewConstants.EXTRA_REQUSTCODE_QUICK_REGISTER_KEY,
                0) == 170);
        mIsEmail = !"CN".equalsIgnoreCase(mAccoutRepository.getCurRegion());
        sendRegisterMsgIfNeeded();
    }

    /**
     * Tells the calling client that an account is already logged in, then closes the page.
     */
    private void sendRegisterMsgIfNeeded() {
        if (mAccoutRepository.isNeedForResult()) {
            // Returns early when no Messenger was passed or no account is stored; the Messenger is
            // kept in mClientMessenger, where the later sendRegisterMsg calls use it.
            mClientMessenger = getIntent().getParcelableExtra(UCHeyTapConstantProvider.getExtraThirdpartRegisterXor8());
            if (mClientMessenger != null) {
                DBAccountEntity account = mAccoutRepository.getAccountEntity();
                if (account != null) {
                    sendRegisterMsg(new UserEntity(30001006,
                            "usercenter has logined account", "", ""));
                    finish();
                }
            }
        }
    }

    /**
     * SDK callers always go to quick register. Boot guide first shows the CTA tips, and the
     * granted callback then runs doRegister. All other callers go straight to doRegister.
     */
    private void chooseContentView() {
        if (mAccoutRepository.isFromSDK()) {
            doQuickRegister();
            return;
        }
        if (mAccoutRepository.isFromBootGuide()) {
            CTALogicControl.showCTATips(this, mPermissionsResultAction);
        } else {
            doRegister();
        }
    }

    /**
     * One-key needs all four checks to pass: sIsExp false, READ_PHONE_STATE and SEND_SMS both
     * granted, and a non-empty IMSI. Failing any one of them falls back to quick register.
     */
    private void doRegister() {
        //是否有权限和是否识别到卡
        boolean haseOnekey = !UCRuntimeEnvironment.sIsExp
                && PermissionsManager.getInstance().hasPermission(this, Manifest.permission.READ_PHONE_STATE)
                && PermissionsManager.getInstance().hasPermission(this, Manifest.permission.SEND_SMS)
                && !TextUtils.isEmpty(new CheckSimModel(this).getMobileImsi());
        if (haseOnekey) {
            doOneKeyRegister();
        } else {
            doQuickRegister();
        }
    }

    /**
     * Overwrites the need-for-result flag with whether the caller is an outside app, replacing the
     * request-code value set in initData, and clears the one-key flag before showing the term page
     * with the flag "false".
     */
    protected void doQuickRegister() {
        mAccoutRepository.setNeedForResult(mAccoutRepository.isFromOutApp());
        mAccoutRepository.setOneKeyRegister(false);
        showRegisterTermPage(STRING_BOOLEAN_FALSE);
    }


    private void showQuickRegPage() {
        if (mAccoutRepository.isWesternEurope()) {
            // 欧盟隐私模式，先提交用户注册生日
            showRegisterAgeSettingPage();
        } else {
            // 直接跳过注册生日页面，进入检测用户
            showQuickRegCheckUserPage(true, false);
        }
    }

    /**
     * 一键注册
     */
    protected void doOneKeyRegister() {
        // twoSim becomes "true" for any initIsDoubleTelephone result other than 4; that one value
        // both marks the repository as one-key and picks the term page variant.
        String twoSim = STRING_BOOLEAN_FALSE;
        if (DoubleSimHelper.initIsDoubleTelephone(mContext) != 4) {
            twoSim = STRING_BOOLEAN_TRUE;
        }
        if (STRING_BOOLEAN_TRUE.equals(twoSim)) {
            mAccoutRepository.setOneKeyRegister(true);
        } else {
            mAccoutRepository.setOneKeyRegister(false);
        }
        showRegisterTermPage(twoSim);
    }

    /**
     * Watches the home key so leaving during one-key closes the page, then shows the countdown
     * dialog. Any earlier model is destroyed before a new one replaces it, so only one SIM check
     * runs, and this activity is registered as its callback before the check starts.
     */
    private void showOnekeyRegPage() {
        registerHomeKeyPress();
        mOneKeyLoginOperateFragment = OneKeyLoginDialogFragment.getInstance();
        mOneKeyLoginOperateFragment.show(getSupportFragmentManager(), "dialogFragment");
        if (mOneKeyLoginModel != null) {
            mOneKeyLoginModel.onDestroy();
        }
        mOneKeyLoginModel = new OneKeyLoginModel(this);
        mOneKeyLoginModel.register(this);
        mOneKeyLoginModel.startCheckSimTask();
    }

    /**
     * Pressing home during one-key registration finishes the activity, while quick registration
     * continues.
     */
    @Override
    public void onHomeKeyPress() {
        super.onHomeKeyPress();
        if (mAccoutRepository.isOneKeyRegister()) {
            finish();
        }
    }

    /**
     * Shows the register term page; the user's answer arrives in onAgreeRegisterTerm.
     */
    private void showRegisterTermPage(String twoSim) {
        hideDivider();
        RegitserTermWebFragment fragment = RegitserTermWebFragment.newInstance(ProtocolManager.getInstance().getShowRegisterTermPage(twoSim), true);
        showNewFragment(fragment, R.id.activity_fragment_frame_layout, null, false);

    }

    /**
     * A null event counts as a refusal. In boot guide, refusal sets RESULT_CANCELED for one-key or
     * sends the cancel message to a waiting client for quick register. Outside boot guide, either
     * answer is only posted as a ProtocolSuccessEvent and the activity closes, so the registration
     * pages here are reached only in boot guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreeRegisterTerm(final RegitserTermWebFragment.RegisterTermAgreeEvent event) {
        if (event == null || !event.agree) {
            if (mAccoutRepository.isFromBootGuide()) {
                if (mAccoutRepository.isOneKeyRegister()) {
                    setResult(RESULT_CANCELED, null);
                } else {
                    setCancelRegisterResultIfNeed();
                }
            } else {
                ProtocolSuccessEvent protocolEvent = new ProtocolSuccessEvent(false);
                EventBus.getDefault().post(protocolEvent);
            }
            finish();
            return;
        }
        if (mAccoutRepository.isFromBootGuide()) {
            if (mAccoutRepository.isOneKeyRegister()) {
                // With one-key in boot guide, an initIsDoubleTelephone result of 1 first asks
                // which SIM to use; any other result opens the one-key dialog at once.
                if (DoubleSimHelper.initIsDoubleTelephone(getApplicationContext()) == 1) {
                    selectRegsPhone();
                } else {
                    showOnekeyRegPage();
                }
            } else {
                showQuickRegPage();
            }
        } else {
            ProtocolSuccessEvent protocolEvent = new ProtocolSuccessEvent(true);
            EventBus.getDefault().post(protocolEvent);
            finish();
        }
    }

    /**
     * Register age setting page<br/>
     * accept birthday value then go to showQuickRegCheckUserPage
     */
    private void showRegisterAgeSettingPage() {
        // The stored birthday prefills the page and is then cleared, so mBirthday holds a value
        // only after onSubmitBirthday sets it again.
        setTitle(getString(R.string.quick_register_title_birthday_setting));
        showNewFragment(QuickRegisterBirthdaySettingFragment.newInstance(mBirthday),
                R.id.activity_fragment_frame_layout, null, true);
        mBirthday = null;
    }

    /**
     * The birthday is kept for the new check-user fragment and for the captcha retry in
     * handlerServerMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitBirthday(QuickRegisterBirthdaySettingFragment.RegBirthdaySettingEvent event) {
        mBirthday = event.birthday;
        showQuickRegCheckUserPage(true, false);
    }

    private void showQuickRegCheckUserPage(boolean addToBackStack, boolean showLoginRecord) {
        showQuickRegCheckUserPage(addToBackStack, showLoginRecord, null, null);
    }

    /** Check user quick register page */
    private void showQuickRegCheckUserPage(boolean addToBackStack, boolean showLoginRecord, String countryCode, String registerName) {
        // Sends the email or mobile entry stat, builds a new check-user fragment with the
        // birthday, attaches a QuickRegisterPresenter to it, and stores the fragment for the later
        // callbacks. When showLoginRecord is set, the login-record dialog opens on top using the
        // given code and name.
        StatisticsHelper.StatBuilder mSeriesStat = new StatisticsHelper.StatBuilder().logTag("101");
        mSeriesStat.eventId(mIsEmail ? "101401" : "101301").statistics();
        mQuickRegCheckEmailFragment = QuickRegCheckUserInfoFragment.newInstance(mBirthday);
        showNewFragment(mQuickRegCheckEmailFragment, R.id.activity_fragment_frame_layout, null, addToBackStack);
        new QuickRegisterPresenter(mQuickRegCheckEmailFragment);
        setTitle(getResources().getString(R.string.quick_register_title_signup));
        setNavigationIcon(R.drawable.ic_back_arrow_green);
        if (showLoginRecord) {
            showHasLoginRecordDialog(false, countryCode, registerName);
        }
    }

    /**
     * Only flows waiting for a result send the cancel entity, and sendRegisterMsg additionally
     * needs the Messenger.
     */
    private void setCancelRegisterResultIfNeed() {
        if (mAccoutRepository.isNeedForResult()) {
            sendRegisterMsg(new UserEntity(30001004,
                    "register cancle", "", ""));
        }
    }

    /**
     * Wraps the entity in a Bundle under the quick-register key, inside a message with what
     * 30001000, and sends it to the client. A failed send is only printed, so callers carry on as
     * if it were delivered.
     */
    private void sendRegisterMsg(UserEntity userEntity) {
        if (mClientMessenger != null && userEntity != null) {
            Message message = Message.obtain(null, 30001000);
            Bundle bundle = new Bundle();
            bundle.putParcelable(NewConstants.EXTRA_RESULT_USERCENTER_QUICK_REGISTER, userEntity);
            message.setData(bundle);
            try {
                mClientMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes both the activity's mIsEmail and the isEmail argument to the unbind page; the one-key
     * path passes true with its RegisterEntity, and the SMS path passes false and null.
     */
    private void unbindOldAccount(boolean isEmail, RegisterEntity entity) {
        showNewFragment(RegisterUnbindAccountFragment.newInstance(mProcessToken,
                entity, mIsEmail, mCountryCallingCode, mRegisterName, isEmail),
                R.id.activity_fragment_frame_layout, null, true);
        setTitle(getString(R.string.telphone_has_bean_regs_tips));
    }

    /**
     * Used by the SMS-code path (isOneKey false) and by the one-key mobile check (true). It reads
     * the name, calling code and token set by earlier callbacks, so those must be filled before it
     * runs.
     */
    private void setRegisterPwd(boolean isOneKey) {
        mIsUnbind = false;
        RegisterSetPwdFragment fragment = RegisterSetPwdFragment.newInstance(mIsEmail,
                isOneKey, mRegisterName, mCountryCallingCode, mProcessToken);
        showNewFragment(fragment, R.id.activity_fragment_frame_layout, null, true);
        new QuickRegisterPresenter(fragment);
        setTitle(getString(R.string.quick_register_title_register_hint));
    }

    /**
     * Opens the same password page as setRegisterPwd, but marks the flow as unbinding first.
     */
    @Override
    public void unbindAndRegister(boolean isOneKey) {
        mIsUnbind = true;
        RegisterSetPwdFragment fragment = RegisterSetPwdFragment.newInstance(mIsEmail,
                isOneKey, mRegisterName, mCountryCallingCode, mProcessToken);
        showNewFragment(fragment, R.id.activity_fragment_frame_layout, null, true);
        new QuickRegisterPresenter(fragment);
        setTitle(getString(R.string.quick_register_title_register_hint));
    }


    /**
     * Only boot-guide and outside-app flows start the guide login activity, passing the guide
     * flag, next action, outside-app flag and the requesting app's info as JSON. The action string
     * depends on isGreen, and every caller's page is finished.
     */
    @Override
    public void jumpToLogin() {
        // 当从注册页面点击用户已存在后，跳转到登录
        if (mAccoutRepository.isFromBootGuide() || mAccoutRepository.isFromOutApp()) {
            Intent intent = new Intent();
            if (UCHeyTapConstantProvider.isGreen()){
                intent.setAction(UCHeyTapConstantProvider.getAtionOpenGuideLogin());
            } else {
                intent.setAction("com.usercenter.action.activity.open.guide.login");
            }
            //需要加入当前引导页的参数
            intent.putExtra("extra_activity_from_guide_key", mAccoutRepository.isFromBootGuide());
            intent.putExtra("extra_action_bootguide_next_page_key", mAccoutRepository.getBootGuideNextAction());
            intent.putExtra("extra_activity_from_outapp_key", mAccoutRepository.isFromOutApp());
            intent.putExtra("extra_action_appinfo_key", AppInfo.toJson(GlobalReqPackageManager.getInstance().getReqAppInfo()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * On success, stores the name, token and next step, keeps the calling code only in mobile
     * mode, then asks the fragment to send a code, whose answer arrives in sendSmsCodeSuccess.
     * Errors are checked in a fixed order: captcha now, captcha on next submit, already
     * registered, birthday out of range, login record, and anything else as a toast. A response
     * with neither success nor error ends in clientFailStatus(6).
     */
    @Override
    public void checkUserSuccess(boolean isEmail, String curCountryCode, String userName, TypeResponse<QuickRegisterCheckUserProtocol.QuickRegCheckUserResult, QuickRegisterCheckUserProtocol.QuickRegCheckUserError> response) {
        if (response == null) {
            return;
        }
        if (response.success) {
            mRegisterName = userName;
            mProcessToken = response.data.processToken;
            mNextStep = response.data.nextStep;
            if (!mIsEmail) {
                mCountryCallingCode = curCountryCode;
            }
            mQuickRegCheckEmailFragment.startRequestSendSmsCode(mIsEmail, mProcessToken);
        } else if (response.error != null) {
            QuickRegisterCheckUserProtocol.QuickRegCheckUserError error = response.error;
            StatisticsHelper.onEventWithSource("32201", error.code);
            // An immediate captcha opens the captcha dialog, whose result comes back through
            // handlerServerMessage; a deferred captcha is stored in the fragment and used on its
            // next submit.
            if (error.needShowCaptchaNow()) {
                startCaptchaDialogPage(error.getCaptchaHtmlEntity());
            } else if (error.needShowCaptchaBeforeNextSubmit()) {
                mQuickRegCheckEmailFragment.setNextSubmitCaptcha(error.getCaptchaHtmlEntity());
                CreditsNetErrorUtils.showErrorToast(this, error.code, error.message);
            } else if (error.emailHadRegitsered() || error.mobileHadRegitsered()) {
                StatisticsHelper.StatBuilder mSeriesStat = new StatisticsHelper.StatBuilder().logTag("101");
                mSeriesStat.eventId(isEmail ? "101403" : "101303");
                String alertMessage = error.emailHadRegitsered() ? getString(R.string.error_current_email_had_registered)
                        : getString(R.string.error_input_mobile_had_registered);
                // Boot-guide users only see a toast. Everyone else gets a dialog whose login
                // button returns RESULT_CODE_NEED_LOGIN_GUIDE with the typed name and mode.
                if (mAccoutRepository.isFromBootGuide()) {
                    CustomToast.showToast(this, alertMessage);
                } else {
                    // This stat is sent only from the dialog's button and cancel listeners, tagged
                    // OK or cancel; the boot-guide toast path does not send it.
                    final StatisticsHelper.StatBuilder finalStatBuilder = mSeriesStat;
                    AlertDialog dialog = DialogCreator.createSupportMessageDialog(this, true, false, null,
                            alertMessage, null,
                            getResources().getString(R.string.activity_login_button_login),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finalStatBuilder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_OK).statistics();
                                    String inputName = mQuickRegCheckEmailFragment.getRegisterName();
                                    Intent intent = new Intent();
                                    intent.putExtra("EXTRA_LOGINNAME_FROM_REGISTER_ERROR", inputName);
                                    intent.putExtra("EXTRA_ISEMAIL_FROM_REGISTER_ERROR", mIsEmail);
                                    // This result asks the caller to open login, prefilled with the
                                    // name that is already registered.
                                    UserCenterRegisterActivity.this.setResult(UserCenterOperateActivity.RESULT_CODE_NEED_LOGIN_GUIDE, intent);
                                    finish();
                                }
                            },
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finalStatBuilder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_CANCALE).statistics();
                                }
                            },
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finalStatBuilder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_CANCALE).statistics();
                                }
                            });
                    // The dialog is shown only while the activity is not finishing, and
                    // setButtonIsBold is applied to the positive and negative buttons after show.
                    if (!isFinishing()) {
                        dialog.show();
                        dialog.setButtonIsBold(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0);
                    }
                }
            } else if (error.registerBirthOutOfRange()) {
                CreditsNetErrorUtils.showErrorToast(this, error.code, error.message);
                // Shows the server message and reopens the birthday page, which clears mBirthday
                // until a new date is submitted.
                showRegisterAgeSettingPage();
            } else if (error.emailHadLoginRecord()) {
                showHasLoginRecordDialog(isEmail, curCountryCode, userName);
            } else {
                CreditsNetErrorUtils.showErrorToast(this, error.code, error.message);
            }
        } else {
            clientFailStatus(6);
        }
    }

    /**
     * Masks the name with hideEmail or hideMobile. Mobile text is prefixed with the calling code
     * and a space, so "+44" becomes "+44 " before the masked number, while email gets an empty
     * prefix. The negative button wording changes when SDKAccountConfig's country is CN, and only
     * the positive button acts, by calling jumpToLogin.
     */
    private void showHasLoginRecordDialog(boolean isEmail, String countryCode, String loginName) {
        String msg = isEmail ? getString(R.string.uc_register_had_login_record1, "", Utilities.hideEmail(loginName))
                : getString(R.string.uc_register_had_login_record1, countryCode + " ", Utilities.hideMobile(loginName));
        int otherTipResId = R.string.uc_register_use_other;
        if ("CN".equalsIgnoreCase(SDKAccountConfig.getCountry())) {
            otherTipResId = R.string.uc_register_use_other1;
        }
        AlertDialog switchLoginAlertDialog = new AlertDialog.Builder(this).setTitle(msg)
                .setNegativeButton(otherTipResId, null)
                .setPositiveButton(R.string.dialog_login_tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToLogin();
                    }
                }).create();
        if (!isFinishing()) {
            switchLoginAlertDialog.show();
        }
    }


    /**
     * Clears any deferred captcha first, so the fragment cannot submit a stale one; the dialog
     * opens only when the response has usable HTML, and its result is delivered to mHandler.
     */
    public void startCaptchaDialogPage(CaptchaPageResponse pageResponse) {
        mQuickRegCheckEmailFragment.setNextSubmitCaptcha(null);
        if (pageResponse != null && pageResponse.pageHtmlAvail()) {
            new StatisticsHelper.StatBuilder().logTag("100").eventId("100101")
                    .putInfo(StatisticsHelper.K_CAPTCHA_SOURCE, mIsEmail ? "REGISTER_EMAIL" : "REGISTER_MOBILE").statistics();
            UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(this, mHandler, pageResponse.dialogSize, pageResponse.html, true);
        }
    }

    @Override
    public void handlerServerMessage(Message msg) {
        super.handlerServerMessage(msg);
        // This message delivers a captcha result. On success, the user check is run again with the
        // verified captcha result and the stored birthday.
        if (msg.what == UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK) {
            // The cast relies on msg.obj holding a UCCaptchaVerifyResult for this what value; a
            // null or failed result only records the stat and leaves the user on the check page.
            UCVerifyCaptcha.UCCaptchaVerifyResult result = (UCVerifyCaptcha.UCCaptchaVerifyResult) msg.obj;
            if (result != null) {
                new StatisticsHelper.StatBuilder().logTag("100").eventId("100102")
                        .putInfo(StatisticsHelper.K_RESULT_ID, result.success ? StatisticsHelper.V_SUCCESS : StatisticsHelper.V_FAIL).statistics();
                if (result.success) {
                    mQuickRegCheckEmailFragment.checkRegisterUser(result.result, mBirthday);
                }
            }
        }
    }

    /**
     * A successful send must carry data, since its sLength configures the SMS listener; missing
     * data counts as clientFailStatus(6). The listener for this activity's hash is removed before
     * a new one is registered, so each send leaves exactly one listener under that key.
     */
    @Override
    public void sendSmsCodeSuccess(String sendType, CommonResponse<CommonSendSMSCodeProtocol.CommonSendSMSCodeResult> response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            if (response.data == null) {
                clientFailStatus(6);
                return;
            }
            //监听短信
            final int registerHash = hashCode();
            DeviceStatusDispatcher.getInstance(this).unRegitserSms(registerHash);
            DeviceStatusDispatcher.DeviceSmsListener smsListener = new DeviceStatusDispatcher.DeviceSmsListener() {
                //服务器请求出验证码并去监听时，会有一个hash。 这里我们用该hash做个识别
                @Override
                public void onSmsRCodeReceive(final int uuid, String smsCode) {
                    // Forwards the code as a JSSMSReceiverEvent only when uuid matches the hash
                    // captured in registerHash, and unregisters that uuid after any delivery, so
                    // each listener handles a single message.
                    if (uuid == registerHash) {
                        EventBus.getDefault().post(new JSSMSReceiverEvent(hashCode(), smsCode));
                    }
                    DeviceStatusDispatcher.getInstance(UserCenterRegisterActivity.this).unRegitserSms(uuid);
                }
            };
            DeviceStatusDispatcher.getInstance(UserCenterRegisterActivity.this).regitserSms(hashCode(),
                    response.data.sLength, smsListener);
            // After check user, the SMS-code page opens with its own presenter and a title for
            // email or mobile. A resend of type "SENDCODE_TYPE_REGETCODE" only renews the SMS
            // listener and keeps the current page. Both type checks ignore case.
            if ("SENDCODE_TYPE_AFTER_CHECKUSER".equalsIgnoreCase(sendType)) {
                StatisticsHelper.onEventWithSource("32103");
                QuickRegisterCheckSmsCodeFragment fragment = QuickRegisterCheckSmsCodeFragment.newInstance(mIsEmail, mCountryCallingCode, mRegisterName, mProcessToken);
                showNewFragment(fragment, R.id.activity_fragment_frame_layout,
                        null, true);
                if (mIsEmail) {
                    setTitle(getString(R.string.eamil_code_check));
                } else {
                    setTitle(getString(R.string.mobile_sms_code_check));
                }
                new QuickRegisterPresenter(fragment);
            } else if ("SENDCODE_TYPE_REGETCODE".equalsIgnoreCase(sendType)) {
            }
        } else if (response.error != null) {
            CommonResponse.ErrorResp error = response.error;
            CreditsNetErrorUtils.showErrorToast(this, error.code, error.message);
        } else {
            clientFailStatus(6);
        }
    }

    /**
     * A verified code leads to the unbind page when check user returned "REBIND", and to the
     * password page otherwise; both use the non-one-key variants.
     */
    @Override
    public void checkSmsCodeSuccess(CommonResponse result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            if ("REBIND".equals(mNextStep)) {
                unbindOldAccount(false, null);
            } else {
                setRegisterPwd(false);
            }
        } else if (result.error != null) {
            CommonResponse.ErrorResp error = result.error;
            CreditsNetErrorUtils.showErrorToast(this, error.code, error.message);
        } else {
            clientFailStatus(6);
        }
    }

    /**
     * Storing the login result here is what later makes back presses and registerComplete finish
     * as success; the user-info fragment is kept so onActivityResult can forward results to it.
     */
    @Override
    public void setpwdSuccess(CommonResponse<LoginResult> result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            mLoginResult = result.data;
            quickRegSetUserInfoFragment = QuickRegSetUserInfoFragment.newInstance();
            showNewFragment(quickRegSetUserInfoFragment, R.id.activity_fragment_frame_layout,
                    null, true);
        } else if (result.error != null) {
            CommonResponse.ErrorResp error = result.error;
            CreditsNetErrorUtils.showErrorToast(this, error.code, error.message);
        } else {
            clientFailStatus(6);
        }
    }

    @Override
    public void registerComplete() {
        quickRegSucceed();
    }

    /**
     * Expects mLoginResult to be set. When both user name and token are present, a success entity
     * is stored in mUserEntity and passed to bindScreenPassIfNeeded; otherwise only SDK callers
     * are told of the failure, and the page stays open.
     */
    private void quickRegSucceed() {
        if (!TextUtils.isEmpty(mLoginResult.userName) && !TextUtils.isEmpty(mLoginResult.token)) {
            mUserEntity = new UserEntity(30001001,
                    "success", mLoginResult.userName, mLoginResult.token);
            bindScreenPassIfNeeded(mUserEntity, this);
        } else {
            if (mAccoutRepository.isFromSDK()) {
                notifyRegisterFail();
            }
        }
    }

    @Override
    public void jumpToQuickRegister() {
        jumpToQuickRegPage();
    }

    @Override
    public void onSwitchLoginType(boolean isEmail) {
        mIsEmail = isEmail;
    }

    /**
     * Reports success by origin, checked in order. SDK callers get notifyRegisterSuccess plus a
     * UserLoginSuccessEvent. Boot guide broadcasts the entity to each package in CLOUT_PKG_NAMES
     * and jumps to the next guide page. Outside-app or result-waiting callers update the login
     * status and receive the result. All others post the event and open the next guide page. The
     * page finishes in every case.
     */
    @Override
    public void notifyUpdate(UserEntity entity) {
        if (mAccoutRepository.isFromSDK()) {
            notifyRegisterSuccess();
            EventBus.getDefault().post(new UserLoginSuccessEvent(true));
        } else if (mAccoutRepository.isFromBootGuide()) {
            String[] pkgs = PackageNameProvider.CLOUT_PKG_NAMES;
            for (String pkg : pkgs) {
                SendBroadCastHelper.sendLoginResultBroadcast(this, pkg, entity);
            }
            // When mRomVersionCode is below 6 and Version.hasQ is false, the fixed guide fragment
            // action is used; otherwise the stored next action is used, falling back to the
            // OcloudPage action when it is empty.
            if (UCRuntimeEnvironment.mRomVersionCode < 6 && !Version.hasQ()) {
                CommonJumpHelper.JumpToGuideNextApp(this, NewConstants.ACTION_FRAGMENT_PAGE_GUIDE, true);
            } else {
                if (!TextUtils.isEmpty(PublicContext.getBootGuideNextAction())) {
                    CommonJumpHelper.JumpToGuideNextApp(this, PublicContext.getBootGuideNextAction(), true);
                } else {
                    CommonJumpHelper.JumpToGuideNextApp(this, "com.usercenter.action.bootreg.OcloudPage", true);
                }
            }
            EventBus.getDefault().post(new UserLoginSuccessEvent(true));
        } else if (mAccoutRepository.isFromOutApp() || mAccoutRepository.isNeedForResult()) {
            //注册成功后大数据切换用户
            NewDBHandlerHelper.updateLoginStatus(mLoginResult.userName, GlobalReqPackageManager.getInstance().getPackageName(), GlobalReqPackageManager.getInstance().getAppCode());
            setRegisterResultIfNeed(entity);
        } else {
            EventBus.getDefault().post(new UserLoginSuccessEvent(true));
            chooseNextPage();
        }
        finish();
    }

    /**
     * Messenger delivery happens only for flows waiting for a result, but RESULT_OK with the
     * entity is set every time, so a caller waiting in onActivityResult also receives it.
     */
    private void setRegisterResultIfNeed(UserEntity entity) {
        if (mAccoutRepository.isNeedForResult()) {
            sendRegisterMsg(entity);
        }
        //可能会回调到onActivityResult
        Intent intent = new Intent();
        intent.putExtra(NewConstants.EXTRA_RESULT_USERCENTER_QUICK_REGISTER, entity);
        setResult(RESULT_OK, intent);
    }

    /**
     * VIP-sourced flows use the VIP guide way and all others use SETTINGS; no extra intent is
     * passed.
     */
    protected void chooseNextPage() {
        if (mAccoutRepository.isFromVip()) {
            LoginGuideManager.getInstance().chooseNextPage(this, null, ILoginGuide.GUIDE_WAY.VIP);
        } else  {
            LoginGuideManager.getInstance().chooseNextPage(this, null, ILoginGuide.GUIDE_WAY.SETTINGS);
        }
    }

    /**
     * Request code 6000 ends in notifyUpdate(mUserEntity) on every path. It goes through the bind
     * callback when the result is OK, a process token exists and the default account has an auth
     * token, and is called directly otherwise. The bind outcome only changes the stat and the
     * toast. All results, 6000 included, are then forwarded to the user-info fragment when one
     * exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6000) {
            final StatisticsHelper.StatBuilder stat = new StatisticsHelper.StatBuilder().logTag("102").eventId("102208");
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(mProcessToken)) {
                    IRequestTaskCallback callback = new IRequestTaskCallback<CommonResponse>() {

                        @Override
                        public void onResult(CommonResponse commonResponse) {
                            if (commonResponse != null) {
                                if (commonResponse.isSuccess()) {
                                    stat.putInfo(StatisticsHelper.K_RESULT_ID, "ADD_SUCCESS").statistics();
                                    CustomToast.showToast(UserCenterRegisterActivity.this, getString(R.string.uc_verify_screen_pass_binded_tips));
                                } else {
                                    stat.putInfo(StatisticsHelper.K_RESULT_ID, "ADD_FAIL").statistics();
                                }
                            } else {
                                stat.putInfo(StatisticsHelper.K_RESULT_ID, "ADD_FAIL").statistics();
                            }
                            notifyUpdate(mUserEntity);
                        }
                    };
                    //绑定锁屏密码
                    DBAccountEntity account = NewDBHandlerHelper.getDefaultAccount();
                    if (account == null || TextUtils.isEmpty(account.authToken)) {
                        notifyUpdate(mUserEntity);
                    } else {
                        BindScreenPassManager.getInstance().bind(account.authToken, mProcessToken, callback);
                    }
                } else {
                    notifyUpdate(mUserEntity);
                }
            } else {
                stat.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_CANCALE).statistics();
                notifyUpdate(mUserEntity);
            }
        }
        if (quickRegSetUserInfoFragment != null) {
            quickRegSetUserInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every code records the error stat and closes the one-key dialog. Codes not listed in the
     * switch do nothing further, leaving the user on the current page.
     */
    @Override
    public void registerFail(int errCode, final String loginName) {
        StatisticsHelper.onKVEnventError("31309", String.valueOf(errCode));
        stopCountDown();
        switch (errCode) {
            case 30:
            // Boot guide gets a toast and closes. Other flows get a dialog whose login button
            // returns RESULT_CODE_NEED_LOGIN_GUIDE with the failed mobile and email set to false;
            // cancel and dismiss both close the page as well.
            case 47: { // 47,手机号已被注册
                final StatisticsHelper.StatBuilder errorDialogStat = new StatisticsHelper.StatBuilder().logTag("101").eventId("101206");
                if (mAccoutRepository.isFromBootGuide()) {
                    CustomToast.showToast(this, R.string.error_current_mobile_had_registered);
                    finish();
                } else {

                    AlertDialog dialog = DialogCreator.createSupportMessageDialog(this, true, false, null,
                            getString(R.string.error_current_mobile_had_registered), null,
                            getResources().getString(R.string.activity_login_button_login),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    errorDialogStat.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_OK).statistics();
                                    //手机号注册失败 跳转到登录页面
                                    Intent intent = new Intent();
                                    intent.putExtra("EXTRA_LOGINNAME_FROM_REGISTER_ERROR", loginName);
                                    intent.putExtra("EXTRA_ISEMAIL_FROM_REGISTER_ERROR", false);
                                    UserCenterRegisterActivity.this.setResult(UserCenterOperateActivity.RESULT_CODE_NEED_LOGIN_GUIDE, intent);
                                    finish();
                                }
                            },
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    errorDialogStat.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_CANCALE).statistics();
                                    finish();
                                }
                            },
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    errorDialogStat.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_CANCALE).statistics();
                                    finish();
                                }
                            });
                    if (!isFinishing()) {
                        dialog.show();
                        dialog.setButtonIsBold(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0);
                    }
                }
                break;
            }
            // Outside boot guide, 31 reopens quick register and shows the login-record dialog for
            // this mobile under the default country prefix.
            case 31:
                if (mAccoutRepository.isFromBootGuide()) {
                    CustomToast.showToast(this, R.string.error_current_mobile_had_registered);
                    finish();
                } else {
                    jumpToQuickRegPage(true, DefaultCountryCallCodeLoader.DEFAULT_COUNTRY.mobilePrefix, loginName);
                }
                break;
            // These codes, like 840 and 881, fall back to quick register without a prompt; 615
            // shows a failure toast first.
            case 165:
            case 227:
                jumpToQuickRegPage();
                break;
            case 615:
                CustomToast.showToast(UserCenterRegisterActivity.this, R.string.one_key_reg_error_fail_register);
                jumpToQuickRegPage();
                break;
            // 624 ends the flow: stat, clientFailStatus(6), then finish.
            case 624:
                StatisticsHelper.onEvent("31308");
                clientFailStatus(6);
                finish();
                break;
            case 840:
            case 881:
                jumpToQuickRegPage();
                break;
            case 902:
                CustomToast.showToast(UserCenterRegisterActivity.this, R.string.activity_other_error_tips);
                finish();
                break;
        }
    }

    private void jumpToQuickRegPage() {
        jumpToQuickRegPage(false, null, null);
    }

    /**
     * Clears the one-key flag first, so a later home-key press no longer finishes the page, and
     * always adds the check-user page to the back stack.
     */
    public void jumpToQuickRegPage(boolean showLoginRecord, String countryCode, String registerName) {
        mAccoutRepository.setOneKeyRegister(false);
        showQuickRegCheckUserPage(true, showLoginRecord, countryCode, registerName);
    }

    /**
     * An empty token or mobile is treated as error 165, which falls back to quick register.
     * Otherwise the one-key identity is stored with the default country prefix, the stat records
     * the remaining countdown (or -1 with no dialog), and the dialog closes before the one-key
     * password page opens.
     */
    @Override
    public void checkMobileSuccess(String token, String mobile) {
        mIsUnbind = false;
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)) {
            registerFail(165, mobile);
            return;
        }
        mProcessToken = token;
        mRegisterName = mobile;
        mCountryCallingCode = DefaultCountryCallCodeLoader.DEFAULT_COUNTRY.mobilePrefix;
        mOnekeyRegStat.duration(mOneKeyLoginOperateFragment != null ? mOneKeyLoginOperateFragment.getCurCountDown() : -1L).statistics();
        stopCountDown();
        setRegisterPwd(true);
    }

    private void pauseCountDown() {
        if (mOneKeyLoginOperateFragment != null) {
            mOneKeyLoginOperateFragment.pauseCountDown();
        }
    }

    /**
     * dismissAllowingStateLoss does not throw when the activity state is already saved; the field
     * stays set afterwards, so repeated calls act on the same fragment.
     */
    private void stopCountDown() {
        if (mOneKeyLoginOperateFragment != null) {
            mOneKeyLoginOperateFragment.stopCountDown();
            mOneKeyLoginOperateFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * The mobile already has an account, so after storing the same fields as the two-argument
     * version, this opens the unbind page with the one-key RegisterEntity instead of the password
     * page; it makes no empty-value check.
     */
    @Override
    public void checkMobileSuccess(String token, String mobile, RegisterEntity registerEntity) {
        mIsUnbind = true;
        mProcessToken = token;
        mRegisterName = mobile;
        mCountryCallingCode = DefaultCountryCallCodeLoader.DEFAULT_COUNTRY.mobilePrefix;
        stopCountDown();
        unbindOldAccount(true, registerEntity);
    }

    /**
     * Cancelling the one-key dialog falls back to quick register. A timeout records stats, returns
     * RESULT_CANCELED and closes. An event with neither flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnekeyFailEvent(OnekeyFailEvent event) {
        if (event == null) {
            return;
        }
        if (event.isCancle) {
            jumpToQuickRegPage();
        } else if (event.isTimeout) {
            new StatisticsHelper.StatBuilder().logTag("101").eventId("101207").statistics();
            StatisticsHelper.onEventWithSource("31301", 10001);
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public boolean showNetErrorIfNeed() {
        return false;
    }

    @Override
    public void showDoubleSimChooseDialog() {

    }

    /**
     * A non-cancelable dialog that lists the active subscriptions from getSimInfo. The cancel
     * button only dismisses it and starts nothing.
     */
    private void selectRegsPhone() {
        CustomAlertDialog.CustomBuilder customBuilder = new CustomAlertDialog.CustomBuilder(this);
        customBuilder.setCancelable(false);
        customBuilder.setIsHasTitle(true);
        customBuilder.setTitle(getString(R.string.please_select_regs_phone));
        PhoneSelDialogView phoneSelDialogView = new PhoneSelDialogView(this);
        phoneSelDialogView.setOperatorsAndPhones(getSimInfo());
        customBuilder.setView(phoneSelDialogView);
        customBuilder.setPositiveButton(getString(R.string.uc_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // SELECTED_SIM_INDEX is a static field, so the chosen index is set process-wide
                // before the one-key page and its model start.
                OneKeySmsLoginModel.SELECTED_SIM_INDEX = phoneSelDialogView.getSelectedIndex();
                showOnekeyRegPage();
            }
        });
        customBuilder.setNegativeButton(getString(R.string.safe_verification_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create();
        customBuilder.show();
    }

    /**
     * 获取sim卡信息
     */
    public List<SubscriptionInfo> getSimInfo() {
        // Returns null below API 22 or when READ_PHONE_STATE is not granted; otherwise returns the
        // active subscription list, which the platform may itself return as null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            List<SubscriptionInfo> subscriptionInfos;
            SubscriptionManager systemService = SubscriptionManager.from(this);
            subscriptionInfos = systemService.getActiveSubscriptionInfoList();
            return subscriptionInfos;
        } else {
            return null;
        }
    }
}

/*
 * Hosts the SMS login and registration flow by swapping fragments into a single container as the
 * user moves through steps. Fragments and dialogs post a UserSmsEvent with a step number and a
 * string map, and onUserSmsEvent copies the keys the next fragment needs into a Bundle and
 * replaces the container. One-key register or login runs as a chain of dialogs:
 * doOneKeyRegisterOrLogin checks the SIM state, sendOneMessageDialog asks for confirmation,
 * selectRegsPhone picks a card, and sendStartOneKeyEvent posts an OneKeyRegsEvent(7) that opens
 * OneKeyRegsDialogFragment. Fields such as setPswEvent, mType, mCountryCode and countryCallingCode
 * carry data between these event-driven steps, so several steps depend on an earlier one having
 * run. When launched from outside, onDestroy tells subscribers whether login finished.
 */
package com.platform.usercenter.account.presentation.sms;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.CustomToast;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckUpSimAvailProtocol;
import com.platform.usercenter.account.presentation.login.UserCenterLoginActivity;
import com.platform.usercenter.account.presentation.register.QuickRegSetUserInfoFragment;
import com.platform.usercenter.account.presentation.register.QuickRegisterContract;
import com.platform.usercenter.account.widget.OneKeyLoginDialog;
import com.platform.usercenter.account.widget.PhoneSelDialogView;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.data.net.RegisterConfigurationsProtocol;
import com.platform.usercenter.sim.DoubleSimHelper;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.dialog.CustomAlertDialog;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.eventbus.LoginTypeEvent;
import com.platform.usercenter.support.eventbus.OneKeyRegsEvent;
import com.platform.usercenter.support.eventbus.SmsLoginSuccessEvent;
import com.platform.usercenter.support.eventbus.UserLoginVerityEvent;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.protocol.ProtocolManager;
import com.platform.usercenter.support.ui.BaseModToolbarActivity;
import com.platform.usercenter.support.ui.RegitserTermWebFragment;
import com.platform.usercenter.support.webview.StatisticsHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短信登录<br>
 * 注册<br>
 * 验证码<br>
 * 设置密码<br>
 * 用户信息<br>
 */
public class SmsLoginActivity extends BaseModToolbarActivity implements QuickRegisterContract.IRegisterResultCallback, LoginCheckUpSmsContract.View {
    /**
     * Intent extra keys read by initIntent; SWITCHSTEP picks the first step that initFragment
     * posts, and the two FROM_ flags change what happens on destroy, on status 5 and in
     * SmsLoginFragment.
     */
    public static final String SWITCHSTEP = "switchStep";
    public static final String FROM_OUT_CALL = "from_out_call";
    public static final String FROM_OPEN_SDK = "from_open_sdk";
    /**
     * 注册来源，读入 regs_source_type
     */
    public static final String GOTOREGS = "gotoregs";
    /**
     * Pending step-3 event built by step 19, holding processToken, mobile and from. It is posted,
     * or copied into a step-12 event, only after the register terms are agreed. While it is still
     * null, the non-exp agree path posts nothing.
     */
    private UserSmsEvent setPswEvent;
    /**
     * These strings stand in for a boolean in doOneKeyRegisterOrLogin, and TRUE is also passed to
     * ProtocolManager when loading the terms page in step 19.
     */
    private final String STRING_BOOLEAN_TRUE = "true";
    private final String STRING_BOOLEAN_FALSE = "false";
    /**
     * onActivityResult closes the whole activity when a result with this request code comes back
     * with result code -1001.
     */
    public static final int WEB_CODE = 20001;

    /**
     * countryCallingCode is written by step 19 and read by step 3, because the step-3 event
     * replayed from setPswEvent carries no country code. regs_source_type starts as V_REGS and is
     * replaced by the GOTOREGS extra or by V_LOGIN in showGotoRegsDialog.
     */
    public String mobile;
    public String processToken;
    public String countryCallingCode;
    public String regs_source_type = StatisticsHelper.V_REGS;

    /**
     * These references exist so onActivityResult can forward results. They are set only in
     * initFragment's default branch and in step 20, so forwarding reaches just the instances
     * stored here, not the ones created by steps 1, 4 or 12.
     */
    private AccountSetFragment accountSetFragment;
    private SmsLoginFragment smsLoginFragment;
    private SmsUserInfoFragment smsUserInfoFragment;
    private QuickRegSetUserInfoFragment quickRegSetUserInfoFragment;
    /**
     * Set by doOneKeyRegisterOrLogin and read later by the dialogs and sendStartOneKeyEvent.
     * sendOneMessageDialog and selectRegsPhone call mType.equals, so mType must be non-null before
     * either runs.
     */
    private String mCountryCode;
    private String mType;
    private OneKeyRegsDialogFragment oneKeyRegsDialogFragment;
    /**
     * Stays null until registerComplete or step 6 stores a success event. If it is still null in
     * onDestroy, a failure event is posted in its place.
     */
    private SmsLoginSuccessEvent smsLoginSuccessEvent;
    private String login_type;
    private boolean fromOutCall;
    private boolean fromOpenSDK;
    /**
     * -1 marks that no start step was requested.
     */
    private int switchStep = -1;
    /**
     * Set from outside through the setters and read by sendOneMessageDialog on dual-card devices.
     * A value of 2 shows the picker, 1 uses mUsefulCardIndex directly, and any other value also
     * shows the picker.
     */
    private int mUsefulCardNum;
    private int mUsefulCardIndex;

    public int getUsefulCardNum() {
        return mUsefulCardNum;
    }

    public void setUsefulCardNum(int mUsefulCardNum) {
        this.mUsefulCardNum = mUsefulCardNum;
    }

    public int getUsefulCardIndex() {
        return mUsefulCardIndex;
    }

    public void setUsefulCardIndex(int mUsefulCardIndex) {
        this.mUsefulCardIndex = mUsefulCardIndex;
    }

    private SmsInputVerifyCodeFragment smsInputVerifyCodeFragment;

    /**
     * Registration comes before initFragment because initFragment posts a UserSmsEvent that this
     * activity must itself receive. The isRegistered check prevents a second registration, which
     * EventBus rejects.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initIntent();
        initView();
        initFragment();
    }

    /**
     * 获取各种Intent 的数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(SWITCHSTEP)) {
            // When SWITCHSTEP is absent, switchStep keeps the field default -1. So
            // initFragment shows the verify-code page.
            switchStep = intent.getIntExtra(SWITCHSTEP, -1);
        }
        if (intent.hasExtra(FROM_OUT_CALL)) {
            fromOutCall = intent.getBooleanExtra(FROM_OUT_CALL, false);
        }
        if (intent.hasExtra(FROM_OUT_CALL)) {
            fromOutCall = intent.getBooleanExtra(FROM_OUT_CALL, false);
        }
        if (intent.hasExtra(FROM_OPEN_SDK)) {
            fromOpenSDK = intent.getBooleanExtra(FROM_OPEN_SDK, false);
        }
        // A GOTOREGS extra overrides the default registration source used in statistics.
        if (intent.hasExtra(GOTOREGS)) {
            regs_source_type = intent.getStringExtra(GOTOREGS);
        }
    }

    /**
     * The result is posted before unregistering, and only for outside callers. Example: the user
     * taps the close icon before finishing, smsLoginSuccessEvent is still null, and
     * SmsLoginSuccessEvent(false) is posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fromOutCall) {
            EventBus.getDefault().post(smsLoginSuccessEvent == null ? new SmsLoginSuccessEvent(false) : smsLoginSuccessEvent);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void startRequest(boolean isAanlytics, int type) {

    }

    @Override
    public void endRequest() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Null or unsuccessful responses are ignored, so the current page stays on screen.
     */
    @Override
    public void setpwdSuccess(CommonResponse<LoginResult> loginResult) {
        // The account is made and signed in: on to the user info step (20), as the register screen does.
        if (loginResult != null && loginResult.isSuccess()) {
            EventBus.getDefault().post(new UserSmsEvent(20));
        }
    }

    private LoginCheckUpSmsContract.Presenter mCheckUpSmsPresenter;

    @Override
    public void setPresenter(LoginCheckUpSmsContract.Presenter presenter) {
        mCheckUpSmsPresenter = presenter;
    }

    /**
     * A tipsResId of 0 means no tip text, so the overload without a message is used.
     */
    @Override
    public void showLoading(boolean hasCancel, int tipsResId) {
        if (tipsResId != 0) {
            showLoadingDialog(hasCancel, tipsResId);
        } else {
            showLoadingDialog(hasCancel);
        }
    }

    /**
     * A non-empty server message is shown as is; only an empty or null message falls back to
     * clientFailStatus, which maps the error code.
     */
    @Override
    public void showError(int errorCode, String msg) {
        hideLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            CustomToast.showToast(this, msg);
        } else {
            clientFailStatus(errorCode);
        }
    }

    @Override
    public Context getComponentContext() {
        return this;
    }

    @Override
    public void showRetry() {
    }

    @Override
    public void hideRetry() {
    }

    @Override
    public void jumpToQuickRegister() {

    }

    @Override
    public void requestFail(int errorCode, String message) {

    }

    /**
     * Setting the success event here makes onDestroy report true. The statistic is logged only if
     * onLoginType has already stored a non-empty type.
     */
    @Override
    public void registerComplete() {
        smsLoginSuccessEvent = new SmsLoginSuccessEvent(true);
        if (!TextUtils.isEmpty(login_type)) {
            new StatisticsHelper.StatBuilder().logTag("101").eventId("101101").
                    putInfo("loginType", login_type).statistics();
        }
        finish();
    }

    /**
     * 根据事件中的步骤切换页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSmsEvent(final UserSmsEvent event) {
        if (event == null) {
            return;
        }
        // This local shadows the field of the same name; the field is never updated by events.
        final int switchStep = event.switchStep;
        Bundle data = new Bundle();
        switch (switchStep) {
            case 1:
                switchFragment(SmsLoginFragment.newInstance(fromOpenSDK));
                break;
            case 2:
                // Keys missing from event.data are stored as null in the Bundle, and the fragment
                // receives them that way.
                data.putString("processToken", event.data.get("processToken"));
                data.putString("mobile", event.data.get("mobile"));
                data.putString("countryCallingCode", event.data.get("countryCallingCode"));
                switchFragment(CreateCodeFragment.newInstance(data));
                break;
            case 3:
                Bundle d = new Bundle();
                // The country code comes from the field set by step 19, not from the event.
                d.putString("countryCallingCode", countryCallingCode);
                d.putString("processToken", event.data.get("processToken"));
                d.putString("mobile", event.data.get("mobile"));
                switchFragment(PasswordSetFragment.newInstance(d));
                break;
            //账号信息设置页面
            case 4:
                switchFragment(AccountSetFragment.newInstance());
                break;
            case 5:
                // Opens a separate activity by action string and leaves the current fragment in
                // place. startActivity throws if no activity handles this action.
                Intent cloudGuideIntent = new Intent("com.usercenter.action.activity.CLOUD_GUIDE");
                cloudGuideIntent.putExtra("isFromRegister", true);
                startActivity(cloudGuideIntent);
                break;
            // 已登录成功
            case 6:
                // The success event is stored before finish so onDestroy reports true.
                smsLoginSuccessEvent = new SmsLoginSuccessEvent(true);
                finish();
                break;
            // 手机号注册
            case 7:
                // Steps 7 and 13 both start the one-key chain with an empty country code; they
                // differ only in the REGISTER or LOGIN type.
                doOneKeyRegisterOrLogin("", "REGISTER");
                break;
            case 10:
                switchFragment(SmsVerifyCodeLoginFragment.newInstance());
                break;
            case 11:
                Bundle bundle = new Bundle();
                bundle.putString("processToken", event.data.get("processToken"));
                bundle.putString("mobile", event.data.get("mobile"));
                bundle.putString("countryCallingCode", event.data.get("countryCallingCode"));
                // Stored so that onUserVerifyEvent can route a second verification to this
                // fragment.
                smsInputVerifyCodeFragment = SmsInputVerifyCodeFragment.newInstance(bundle);
                switchFragment(smsInputVerifyCodeFragment);
                break;
            case 12:
                Bundle userInfoArgs = new Bundle();
                userInfoArgs.putString("processToken", event.data.get("processToken"));
                userInfoArgs.putString("mobile", event.data.get("mobile"));
                userInfoArgs.putString("from", event.data.get("from"));
                switchFragment(SmsUserInfoFragment.newInstance(userInfoArgs));
                break;
            case 13:
                doOneKeyRegisterOrLogin("", "LOGIN");
                break;
            case 14:
                Bundle nullNick = new Bundle();
                nullNick.putString("userName", event.data.get("userName"));
                // Long.parseLong throws NumberFormatException if registerTime is missing or not a
                // number; step 18 does the same.
                nullNick.putLong("registerTime", Long.parseLong(event.data.get("registerTime")));
                nullNick.putString("countryCallingCode", event.data.get("countryCallingCode"));
                nullNick.putString("processToken", event.data.get("processToken"));
                nullNick.putString("avatar", event.data.get("avatar"));
                nullNick.putString("accountName", event.data.get("accountName"));
                nullNick.putString("redirectUrl", event.data.get("redirectUrl"));
                nullNick.putString("mobile", event.data.get("mobile"));
                switchFragment(UnbindMobileFragment.newInstance(nullNick));
                break;
            case 15:
                switchFragment(SmsLoginForeignFragment.newInstance());
                break;
            case 16:
                Bundle accountMobile = new Bundle();
                accountMobile.putString("type", event.data.get("type"));
                accountMobile.putString("processToken", event.data.get("processToken"));
                accountMobile.putString("account", event.data.get("account"));
                accountMobile.putString("nextStep", event.data.get("nextStep"));
                accountMobile.putString("phoneCountryCode", event.data.get("phoneCountryCode"));
                switchFragment(SmsInputVerifyCodeForeignFragment.newInstance(accountMobile));
                break;
            case 17:
                Bundle phoneData = new Bundle();
                phoneData.putString("processToken", event.data.get("processToken"));
                phoneData.putString("account", event.data.get("account"));
                phoneData.putString("phoneCountryCode", event.data.get("phoneCountryCode"));
                phoneData.putString("type", event.data.get("type"));
                switchFragment(PasswordSetForeignFragment.newInstance(phoneData));
                break;
            case 18:
                Bundle unbindArgs = new Bundle();
                unbindArgs.putString("userName", event.data.get("userName"));
                unbindArgs.putLong("registerTime", Long.parseLong(event.data.get("registerTime")));
                unbindArgs.putString("countryCallingCode", event.data.get("countryCallingCode"));
                unbindArgs.putString("processToken", event.data.get("processToken"));
                unbindArgs.putString("avatar", event.data.get("avatar"));
                unbindArgs.putString("accountName", event.data.get("accountName"));
                unbindArgs.putString("redirectUrl", event.data.get("redirectUrl"));
                unbindArgs.putString("mobile", event.data.get("mobile"));
                switchFragment(UnbindMobileEmailFragment.newInstance(unbindArgs));
                break;
            case 19:
                // Step 19 does not move on by itself. It saves the step-3 event, keeps the country
                // code for step 3, and shows the terms page. The flow continues only when a
                // RegisterTermAgreeEvent arrives.
                setPswEvent = new UserSmsEvent(3);
                setPswEvent.data.put("processToken", event.data.get("processToken"));
                setPswEvent.data.put("mobile", event.data.get("mobile"));
                setPswEvent.data.put("from", event.data.get("from"));
                countryCallingCode = event.data.get("countryCallingCode");
                switchFragment(RegitserTermWebFragment.newInstance(ProtocolManager.getInstance().getShowRegisterTermPage(STRING_BOOLEAN_TRUE), true));
                setTitle("");
                break;
            case 20:
                Bundle set_data3 = new Bundle();
                set_data3.putString("from", "sms");
                // Stored so onActivityResult forwards results to this user info page.
                quickRegSetUserInfoFragment = QuickRegSetUserInfoFragment.newInstance(set_data3);
                switchFragment(quickRegSetUserInfoFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Agreeing in the exp environment skips the password step: a step-12 event is built from
     * setPswEvent's fields. Otherwise setPswEvent itself (step 3) is replayed. Example: step 19
     * with token "t" is agreed on exp, and step 12 is posted with processToken "t" and from
     * "sms_regs". A null event or a refusal closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreeRegisterTerm(RegitserTermWebFragment.RegisterTermAgreeEvent event) {
        if (event != null && event.agree) {
            if (UCRuntimeEnvironment.sIsExp) {
                UserSmsEvent sendSetPassWord = new UserSmsEvent(12);
                if (setPswEvent != null) {
                    sendSetPassWord.data.put("processToken", setPswEvent.data.get("processToken"));
                    sendSetPassWord.data.put("mobile", setPswEvent.data.get("mobile"));
                    sendSetPassWord.data.put("from", setPswEvent.data.get("from"));
                }
                EventBus.getDefault().post(sendSetPassWord);
            } else {
                if (setPswEvent != null) {
                    EventBus.getDefault().post(setPswEvent);
                }
            }
        } else {
            // 不同意条款则关闭页面
            finish();
        }
    }

    /**
     * The continue button posts the same step-12 event as the exp agree path, and cancel only
     * closes the dialog. The isFinishing check keeps the dialog off a window that is closing.
     */
    private void showProtocolDialog() {
        AlertDialog dialog = DialogCreator.createColorAlerDialog(this, R.string.dialog_title_regitser_term, null,
                R.string.regs_dialog_long_tips, false, true, R.string.dialog_regitser_term_btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final UserSmsEvent event = new UserSmsEvent(12);
                        if (setPswEvent != null) {
                            event.data.put("processToken", setPswEvent.data.get("processToken"));
                            event.data.put("mobile", setPswEvent.data.get("mobile"));
                            event.data.put("from", setPswEvent.data.get("from"));
                        }
                        EventBus.getDefault().post(event);
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Status 7 is what sendStartOneKeyEvent and showTermDialog post, so the one-key chain ends
     * here with OneKeyRegsDialogFragment. Status 2 shows the confirmation again using the current
     * mType. Status 5 closes the activity only for outside callers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneKeyRegsEvent(OneKeyRegsEvent event) {
        switch (event.status) {
            case 2:
                sendOneMessageDialog();
                break;
            case 5:
                if (fromOutCall) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
                break;
            case 6:
                doOneKeyRegisterOrLogin("", "REGISTER");
                break;
            case 7:
                String countryCode = "";
                // A missing countryCode becomes "", but a missing type makes toString throw, so
                // posters of status 7 must always include type.
                if (event.data.get("countryCode") != null) {
                    countryCode = event.data.get("countryCode").toString();
                }
                String type = event.data.get("type").toString();
                Bundle bundle = new Bundle();
                bundle.putString("countryCode", countryCode);
                bundle.putString("type", type);
                // Kept so onUserVerifyEvent can forward a second verification to the dialog when
                // no verify-code fragment is stored.
                oneKeyRegsDialogFragment = OneKeyRegsDialogFragment.getInstance(bundle);
                if (!isFinishing()) {
                    oneKeyRegsDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否是可以从一键登录页面进行一键注册或者登录
     *
     * @param mCountryCode 国家码
     * @param type         类型，一键注册或登录
     */
    protected void doOneKeyRegisterOrLogin(String mCountryCode, String type) {
        // These values are stored first because the later dialogs and sendStartOneKeyEvent read
        // them. A result of 4 from initIsDoubleTelephone leads to the no-SIM dialog; any other
        // result goes on to the confirmation dialog.
        this.mCountryCode = mCountryCode;
        this.mType = type;
        boolean isperation = "true".equals(DoubleSimHelper.initIsDoubleTelephone(mContext) != 4 ? STRING_BOOLEAN_TRUE : STRING_BOOLEAN_FALSE);
        if (isperation) {
            sendOneMessageDialog();
        } else {
            showNoSimCardDialog();
        }
    }

    @SuppressWarnings("unused")
    private void loginDialog() {
        final OneKeyLoginDialog oneKeyLoginDialog = new OneKeyLoginDialog(SmsLoginActivity.this);
        oneKeyLoginDialog.isGoogleVisible(true);
        oneKeyLoginDialog.isOneKeyVisible(true);
        oneKeyLoginDialog.isGreenVisible(true);
        oneKeyLoginDialog.setOnekeyListener(new OneKeyLoginDialog.OnekeyListener() {
            @Override
            public void onekey(int i) {
                oneKeyLoginDialog.dismiss();
            }
        });
        oneKeyLoginDialog.show();
    }

    @SuppressWarnings("unused")
    private void regsFailDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.regs_fail))
                .setMessage(getString(R.string.send_mes_fail_please_input_telphone))
                .setPositiveButton(R.string.i_have_know, null)
                .create();
        dialog.show();
    }

    private void showNoSimCardDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.uncheck_sim_card))
                .setMessage(getString(R.string.please_insert_sim_card))
                .setPositiveButton(R.string.i_have_know, null)
                .create();
        dialog.show();
    }

    /**
     * 双卡双待手机在一键注册登录时候，让用户选择注册手机
     */
    private void selectRegsPhone() {
        final CustomAlertDialog.CustomBuilder builder = new CustomAlertDialog.CustomBuilder(this);
        builder.setCancelable(false);
        builder.setIsHasTitle(true);
        builder.setTitle(getString(R.string.please_select_regs_phone));
        final PhoneSelDialogView phoneSelDialogView = new PhoneSelDialogView(this);
        if (mType.equals("LOGIN")) {
            builder.setTitle(getString(R.string.please_select_login_phone));
        } else {
            builder.setTitle(getString(R.string.please_select_regs_phone));
        }
        // getSimInfo may return null (below Android 5.1, without READ_PHONE_STATE, or with no
        // list), and that null is handed to the view as is.
        phoneSelDialogView.setOperatorsAndPhones(getSimInfo());
        builder.setView(phoneSelDialogView);
        builder.setPositiveButton(getString(R.string.uc_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The index the user picked becomes the SIM index for the one-key request.
                        sendStartOneKeyEvent(phoneSelDialogView.getSelectedIndex());
                    }
                });
        builder.setNegativeButton(getString(R.string.safe_verification_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Confirms that a message will be sent and then chooses the card. A result of 1 from
     * initIsDoubleTelephone takes the dual-card branch; anything else sends -1. Example: on a
     * dual-card device with mUsefulCardNum 1 and mUsefulCardIndex 0, confirming calls
     * sendStartOneKeyEvent(0) with no picker.
     */
    private void sendOneMessageDialog() {
        CustomAlertDialog.CustomBuilder builder = new CustomAlertDialog.CustomBuilder(this);
        builder.setCancelable(false);
        builder.setIsHasTitle(true);
        if (mType.equals("LOGIN")) {
            builder.setTitle(getString(R.string.onekey_login_location_telphone));
        } else {
            builder.setTitle(getString(R.string.the_phone_onekey_regs));
        }
        builder.setMessage(getString(R.string.will_send_one_message));
        builder.setPositiveButton(getString(R.string.uc_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (DoubleSimHelper.initIsDoubleTelephone(getApplicationContext()) == 1) {
                            //如果是两张卡
                            if (mUsefulCardNum == 2) {
                                //两张卡都可用
                                //弹窗
                                selectRegsPhone();
                            } else if (mUsefulCardNum == 1) {
                                //只有一张可用
                                //直接跳转
                                sendStartOneKeyEvent(mUsefulCardIndex);
                            } else {
                                //查询sim卡状态出现异常
                                //弹窗
                                selectRegsPhone();
                            }
                        } else {
                            //如果是单卡手机
                            sendStartOneKeyEvent(-1);
                            return;
                        }

                    }
                });
        builder.setNegativeButton(getString(R.string.safe_verification_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Builds the title from a masked account: emails get an empty prefix, and mobiles get the
     * country code and a space before the masked number. The positive button only closes the
     * dialog.
     */
    private void showHasLoginRecordDialog(boolean isEmail, String countryCode, String countData) {
        String title = "";
        if (isEmail) {
            title = getString(R.string.uc_register_had_login_record1, "", Utilities.hideEmail(countData));
        } else {
            title = getString(R.string.uc_register_had_login_record1, countryCode + " ", Utilities.hideMobile(countData));
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).
                setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.goto_signin_soon, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 欧洲申请协议
     */
    private void showTermDialog(String countryCode, String type) {
        final OneKeyRegsEvent oneKeyRegsEvent = new OneKeyRegsEvent(7);
        oneKeyRegsEvent.data.put("countryCode", countryCode);
        oneKeyRegsEvent.data.put("type", type);
        if (checkIsWesternEurope()) {
            AlertDialog dialog = DialogCreator.createColorAlerDialog(this, R.string.dialog_title_regitser_term,
                    null, R.string.dialog_message_regitser_term, false, true,
                    R.string.dialog_regitser_term_btn_continue,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(oneKeyRegsEvent);
                        }
                    }, R.string.cancel, null);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            EventBus.getDefault().post(oneKeyRegsEvent);
        }

    }

    private boolean checkIsWesternEurope() {
        return RegisterConfigurationsProtocol.checkIsWesternEurope();
    }

    /**
     * The close icon finishes the whole activity at any step. The back key only goes through
     * super, and no transaction is added to the back stack.
     */
    private void initView() {
        setIsTitleCenterStyle(false);
        hideDivider();
        setTitle(getString(R.string.create_accoutn));
        setNavigationIcon(R.drawable.ic_back_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * Swaps the close icon for a back arrow; nothing in this class restores the close icon.
     */
    public void setArrawDrawable() {
        mToolbar.setNavigationIcon(R.drawable.nx_color_back_arrow_normal);
    }

    public void hideDrawableLeft() {

    }

    /**
     * A start step is posted rather than applied directly, so the fragment is built by
     * onUserSmsEvent. Because this runs on the main thread after registration, the step runs
     * before initFragment returns. For step 19 without a processToken extra, the event carries an
     * empty map, and step 19 copies nulls.
     */
    private void initFragment() {
        // An outside call that starts at one-key login (13) clears the toolbar title.
        if (fromOutCall && switchStep == 13) {
            setTitle("");
            hideDrawableLeft();
        }
        // A missing SWITCHSTEP or an explicit -1 reaches this else branch, where the verify-code
        // page is shown first.
        if (switchStep != -1) {

            UserSmsEvent event = new UserSmsEvent(switchStep);
            if (switchStep == 19) {
                if (getIntent().hasExtra("processToken")) {
                    event.data.put("processToken", getIntent().getStringExtra("processToken"));
                    event.data.put("mobile", getIntent().getStringExtra("mobile"));
                    event.data.put("countryCallingCode", getIntent().getStringExtra("countryCallingCode"));
                    event.data.put("from", "sms_regs");
                }
            }
            EventBus.getDefault().post(event);
        } else {
            // Only these first three instances are stored, for onActivityResult forwarding. The
            // other newInstance results below are discarded.
            smsLoginFragment = SmsLoginFragment.newInstance(fromOpenSDK);
            accountSetFragment = AccountSetFragment.newInstance();
            smsUserInfoFragment = SmsUserInfoFragment.newInstance(new Bundle());
            PasswordSetFragment.newInstance(new Bundle());
            CreateCodeFragment.newInstance(new Bundle());
            NoReceiveSmsFragment.newInstance();
            WhyOldAccountFragment.newInstance();
            ForgetPasswordFragment.newInstance();
            ForgetPassword2Fragment.newInstance();
            TelLoginVerifyFragment.newInstance();
            SmsUserInfoFragment.newInstance(new Bundle());
            // The verify-code fragment shown here is not stored in smsInputVerifyCodeFragment;
            // that field is set only by step 11.
            switchFragment(SmsInputVerifyCodeFragment.newInstance(new Bundle()));
        }
    }

    /**
     * replace is not added to the back stack, so earlier steps cannot be reached with back. commit
     * is asynchronous, so the new fragment appears after the current main-thread work ends.
     */
    private void switchFragment(final Fragment fragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WEB_CODE && -1001 == resultCode) {
            finish();
            return;
        }
        if (smsLoginFragment != null) {
            smsLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (accountSetFragment != null) {
            accountSetFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (smsUserInfoFragment != null) {
            smsUserInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (quickRegSetUserInfoFragment != null) {
            quickRegSetUserInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void loginCheckUpSmsSuccess(OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse responseData) {

    }

    @Override
    public void loginCheckUpSmsFail(OnekeyRegCheckUpSimAvailProtocol.CheckUpSimError error) {
        // Shows a toast built from the error's code and message, using the application context.
        CreditsNetErrorUtils.showErrorToast(getApplicationContext(), error.code, error.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerifyEvent(final UserLoginVerityEvent event) {
        if (event == null) {
            return;
        }
        if ("loginVerify".equals(event.verifyOperateType)) {
            if (null != smsInputVerifyCodeFragment && !isFinishing()) {
                smsInputVerifyCodeFragment.startSecordVerify(event.processToken, event.ticketNo);
            } else if (null != oneKeyRegsDialogFragment && !isFinishing()) {
                oneKeyRegsDialogFragment.startSecordVerify(event.processToken, event.ticketNo);
            }
        }
    }

    /**
     * 添加跳转的弹框。
     */
    public void showGotoLoginDialog(String countryCode, String telPhone) {

        String title = String.format(getString(R.string.quick_goto_signin), countryCode, telPhone);
        AlertDialog dialog = new AlertDialog.Builder(this).
                setTitle(title).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.goto_signin_soon, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent loginIntent = new Intent(SmsLoginActivity.this, UserCenterLoginActivity.class);
                loginIntent.putExtra("EXTRA_KEY_PARSE_PARAMS", false);
                startActivity(loginIntent);
            }
        }).create();
        dialog.show();
    }

    /**
     * Confirming sends the user into registration: it logs a statistic, sets the source to
     * V_LOGIN, and posts step 19 with the given details. Step 19 then shows the terms, and
     * agreeing leads to step 3 or 12.
     */
    public void showGotoRegsDialog(final String countryCallingCode, final String mobile, final String processToken) {
        String title = String.format(getString(R.string.telphone_not_regs_and_goto_regs), countryCallingCode, mobile);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).
                setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.onekey_goto_regs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new StatisticsHelper.StatBuilder().logTag("101").
                        eventId("10106000614").statistics();
                regs_source_type = StatisticsHelper.V_LOGIN;
                UserSmsEvent gotoreg = new UserSmsEvent(19);
                gotoreg.data.put("processToken", processToken);
                gotoreg.data.put("mobile", mobile);
                gotoreg.data.put("countryCallingCode", countryCallingCode);
                gotoreg.data.put("from", "sms_regs");
                EventBus.getDefault().post(gotoreg);
            }
        }).create();
        dialog.show();
    }

    /**
     * Writes the shared static SIM index before posting, so the value is in place when the
     * status-7 handler runs during the synchronous main-thread post. -1 is the single-card case.
     */
    private void sendStartOneKeyEvent(int operators) {
        OneKeySmsLoginModel.SELECTED_SIM_INDEX = operators;
        OneKeyRegsEvent event = new OneKeyRegsEvent(7);
        event.data.put("countryCode", mCountryCode);
        event.data.put("type", mType);
        EventBus.getDefault().post(event);
    }

    //返回List<SubscriptionInfo>
    public List<SubscriptionInfo> getSimInfo() {
        List<SubscriptionInfo> mSubInfoList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {   //如果5.1版本及以上，就操作，否则不动作
            // 通过SubscriptionManager获取当前可用的sim卡信息
            if (ActivityCompat.checkSelfPermission(BaseApp.mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            mSubInfoList = SubscriptionManager.from(BaseApp.mContext).getActiveSubscriptionInfoList();
            if (mSubInfoList == null) {
                return null;
            }
            return mSubInfoList;
        } else {
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginType(LoginTypeEvent event) {
        if (event != null) {
            login_type = event.getLoginType();
        }
    }
}

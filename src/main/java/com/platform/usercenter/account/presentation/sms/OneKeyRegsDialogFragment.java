/*
 * Shows a non-cancelable progress dialog while a one-key login or registration runs through
 * OneKeySmsLoginPresenterImpl. It turns the presenter's callbacks into activity dialogs, toasts
 * and EventBus events. The host activity is cast on attach and the arguments are read when the
 * dialog is built. Showing the dialog starts both a one-second tick loop and the presenter's
 * login; after thirty ticks the attempt times out. User cancel, back key and timeout all go
 * through notifyRegFail, and business ("LOGIN" or "REGISTER") picks the dialog text, the next
 * presenter step and the failure titles.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol;
import com.platform.usercenter.account.mock.AccountInjection;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.eventbus.OneKeyRegsEvent;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;
import com.platform.usercenter.utils.MaskUtil;

import org.greenrobot.eventbus.EventBus;

public class OneKeyRegsDialogFragment extends DialogFragment implements OneKeySmsLoginConstract.IOneKeyLoginView {

    /**
     * Used as the Handler message id for countdown ticks, not as a delay; thirty ticks of 1000 ms
     * add up to the same 30000 ms.
     */
    private static final int ONEKEY_LOGIN_MAX_MILLS = 30000;
    private OneKeySmsLoginPresenterImpl presenter;
    /**
     * Number of one-second ticks handled since the dialog was shown; reaching 30 triggers the
     * timeout.
     */
    private int mCurCountDown = 0;

    private WeakHandler<OneKeyRegsDialogFragment> mHandler;
    private SmsLoginActivity mActivity;
    private String countryCode;
    private boolean isPause = false;
    private String business;
    private String processToken;
    private String maskMobile;
    private LoginCheckUpSmsContract.View mCallBack;
    private String imsis;
    /**
     * Set only by startSecordVerify; onLoginSuccess reads it to choose which statistics events to
     * log.
     */
    private boolean isHasSecordVerify; //是否已经走了二次验证的流程

    /**
     * The arguments are read later by initArumgents: "countryCode" is optional and "type" becomes
     * business.
     */
    public static OneKeyRegsDialogFragment getInstance(Bundle args) {
        OneKeyRegsDialogFragment dialog = new OneKeyRegsDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SmsLoginActivity that also implements LoginCheckUpSmsContract.View,
        // or these casts throw ClassCastException.
        mActivity = (SmsLoginActivity) activity;
        mCallBack = (LoginCheckUpSmsContract.View) activity;
        // The presenter is built here with this fragment as its view, so it exists before the
        // dialog listeners built in onCreateDialog call it.
        presenter = new OneKeySmsLoginPresenterImpl(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be read before the dialog is built, since business picks the progress
        // text below.
        initArumgents();
        mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<OneKeyRegsDialogFragment>() {
            @Override
            public void handleMessage(Message msg, OneKeyRegsDialogFragment mhandle) {
                // Ticks that arrive after the fragment is detached are dropped without
                // rescheduling, which ends the loop.
                if (!isAdded()) {
                    return;
                }
                if (mhandle == null) {
                    return;
                }
                if (msg.what == ONEKEY_LOGIN_MAX_MILLS) {
                    UCLogUtil.e("mCurCountDown = " + mCurCountDown);
                    // Worked trace: the first tick arrives one second after show and raises the
                    // count to 1; at counts 1 to 29 another tick is scheduled, and the 30th tick,
                    // about thirty seconds in, reports a timeout instead.
                    mCurCountDown++;
                    if (mCurCountDown < 30) {
                        continueCountDown();
                    } else {
                        notifyRegFail(true, false);
                    }

                }
            }
        });
        final NearRotatingSpinnerDialog dialog = DialogCreator.createProgessingDialog(getActivity(),
                "REGISTER".equals(business) ? R.string.regs_dialog_ing : R.string.onekey_login_dialog_ing,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyRegFail(false, true);
                    }
                });
        // Outside touches and the normal cancel path are both disabled, so the user can leave only
        // through the button or the back key wired below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // A positive button without a listener is created here; its real click handler
        // is set in onShow, once the button exists.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel),
                (DialogInterface.OnClickListener) null);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyRegFail(false, true);
                        }
                    });

                }
                continueCountDown(); //延迟1s之后开始倒计时
                presenter.startOnekeyLogin(countryCode, business); //开始一键登录
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key event is consumed by returning true; only the back key also cancels
                // the attempt.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    notifyRegFail(false, true);
                }
                return true;
            }
        });
        return dialog;
    }


    private void initArumgents() {
        Bundle bundle = getArguments();
        // countryCode stays null when the key is absent.
        if (bundle != null && bundle.containsKey("countryCode")) {
            countryCode = bundle.getString("countryCode");
        }
        // When sIsExp is set, the stored "onekey_country" preference replaces any value from the
        // arguments.
        if (UCRuntimeEnvironment.sIsExp) {
            countryCode = SPreferenceCommonHelper.getString(BaseApp.mContext, "onekey_country");
        }
        business = bundle.getString("type");
    }

    /**
     * A user cancel stops the ticks, closes the dialog and releases the presenter; a timeout stops
     * the ticks and tells the presenter but leaves the dialog open. Both paths, and a call with
     * both flags false, post OneKeyRegsEvent(5).
     */
    private void notifyRegFail(boolean isTimeOut, boolean isUserCancel) {
        if (isUserCancel) {
            stopCountDown();
            dismissAllowingStateLoss();
            presenter.onDestroy();
        }
        if (isTimeOut) {
            stopCountDown();
            presenter.onekeyLoginTimeout();
        }

        EventBus.getDefault().post(new OneKeyRegsEvent(5));
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    public void continueCountDown() {
        // mHandler is null before onCreateDialog and after onDestroy, making this a no-op then.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(ONEKEY_LOGIN_MAX_MILLS, 1000);
        }
    }

    public void stopCountDown() {
        if (mHandler != null) {
            // A null token removes every pending tick, so the loop ends at once.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public int getCurCountDown() {
        return mCurCountDown;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Clearing the field makes later continueCountDown and stopCountDown calls no-ops.
            mHandler = null;
        }
    }

    @Override
    public void checkMobileSuccess(String processToken, String maskMobile, String countryCode) {
        // Kept for the fallback arguments of showGotoRegsDialog in onRegisterFail.
        this.processToken = processToken;
        this.maskMobile = maskMobile;
        // A login finishes directly with an empty token and code. A registration first records the
        // country calling code on the activity and runs the account check, whose result arrives in
        // onAccountCheckSuccess. Any other business value does nothing.
        if ("LOGIN".equals(business)) {
            presenter.onekeyLoginFinal("", "");
        } else if ("REGISTER".equals(business)) {
            if (getActivity() != null) {
                ((SmsLoginActivity) getActivity()).countryCallingCode = countryCode;
            }
            presenter.onAccountCheck(processToken);
        }
    }

    @Override
    public void checkMobileSuccess(String processToken, String maskMobile, RegisterEntity registerKeyResponse) {

    }

    @Override
    public void onRegisterFail(int errorCode, String msg) {
        // Results that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        if (1113001 == errorCode) {

            dismiss();
            // The message is expected as "userName,phoneNumber"; the number is masked before it is
            // shown.
            String[] dataString = msg.split(",");
            String phoneNumber = dataString[1];
            String userName = dataString[0];
            String maskAccount = MaskUtil.maskMobile(phoneNumber);
            mActivity.showGotoLoginDialog(userName, maskAccount);

        } else if (3031 == errorCode) {
            dismiss();
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000613").statistics();
            if (mActivity != null && !mActivity.isFinishing()) {
                SPreferenceCommonHelper.setString(BaseApp.mContext, "setPasswordType", "sms");
                // A comma-separated message supplies the country code, masked mobile and process
                // token in that order; otherwise the values stored by checkMobileSuccess and
                // initArumgents are used.
                if (msg.contains(",")) {
                    String[] dataString = msg.split(",");
                    mActivity.showGotoRegsDialog(dataString[0], dataString[1], dataString[2]);
                } else {
                    mActivity.showGotoRegsDialog(countryCode, maskMobile, processToken);
                }
            }
        } else if (1120400 == errorCode) {
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000611").putInfo(StatisticsHelper.K_TOUCH_TYPE, "onekey").statistics();
            String[] dataString = msg.split(",");
            // Only a "WEBVIEW,url" message opens the web page and dismisses; any other first part
            // leaves the progress dialog open.
            if ("WEBVIEW".equals(dataString[0])) {
                String url = dataString[1];
                Intent intent = new Intent(BaseApp.mContext, UcLoadingWebActivity.class);
                intent.putExtra("extra_url", url);
                mActivity.startActivity(intent);
                dismiss();
            }
        } else if (840 == errorCode) {
            // Codes 840, -1 and 881 all show the same failure dialog, titled for login or
            // registration according to business.
            regsFailDialog(business.equals("LOGIN") ? R.string.login_fail : R.string.regs_fail, R.string.send_mes_fail_please_input_telphone);
            dismiss();
        } else if (-1 == errorCode) {  //提示用户使用手机验证码的方式重试
            regsFailDialog(business.equals("LOGIN") ? R.string.login_fail : R.string.regs_fail, R.string.send_mes_fail_please_input_telphone);
            dismiss();
        } else if (1110601 == errorCode) {  //跳去短信注册
            if (mActivity != null && !mActivity.isFinishing()) {
                SPreferenceCommonHelper.setString(BaseApp.mContext, "setPasswordType", "sms");
                if (msg.contains(",")) {
                    String[] dataString = msg.split(",");
                    mActivity.showGotoRegsDialog(dataString[0], dataString[1], dataString[2]);
                } else {
                    mActivity.showGotoRegsDialog(countryCode, maskMobile, processToken);
                }
            }
            // Unlike the 3031 branch, this one dismisses after the registration dialog is
            // requested.
            dismiss();
        } else if (881 == errorCode) { //提示用户使用手机验证码的方式重试
            regsFailDialog(business.equals("LOGIN") ? R.string.login_fail : R.string.regs_fail, R.string.send_mes_fail_please_input_telphone);
            dismiss();
        } else if (624 == errorCode) {
            CustomToast.showToast(BaseApp.mContext, R.string.network_status_tips_no_connect);
            dismiss();
        } else {
            // Unlisted codes show the server message itself as a toast.
            CustomToast.showToast(BaseApp.mContext, msg);
            dismiss();
        }
    }

    private void regsFailDialog(int title, int msg) {
        // The alert is skipped when the activity is gone or finishing, so no window is attached to
        // a closing activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(title))
                    .setMessage(getString(msg))
                    .setPositiveButton(R.string.i_have_know, null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onLoginSuccess() {
        // The account entity is used only by the login statistics event, which logs its ssoid.
        DBAccountEntity accountEntity = AccountInjection.provideRepository().getAccountEntity();
        if("LOGIN".equals(business)) {
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10105800102").putInfo("loginType", "onekey").putInfo(StatisticsHelper.K_SSOID, accountEntity.ssoid).statistics();
        }
        new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000608").putInfo(StatisticsHelper.K_TOUCH_TYPE, "onekey").statistics();
        // The flag set by startSecordVerify decides whether the second-verification events or the
        // direct-success event is logged.
        if (isHasSecordVerify) {
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000610").putInfo(StatisticsHelper.K_TOUCH_TYPE, "onekey").statistics();
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000612").putInfo(StatisticsHelper.K_TOUCH_TYPE, "onekey").statistics();

        } else {
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000609").putInfo(StatisticsHelper.K_TOUCH_TYPE, "onekey").statistics();
        }
        // Completion is reported through UserSmsEvent(6); this method does not dismiss the dialog.
        EventBus.getDefault().post(new UserSmsEvent(6));
    }

    @Override
    public void onAccountCheckSuccess(AccountCheckProtocol.AccountCheckData data) {
        // Dismissed first in both branches; getNextStep() must be non-null or the equals call
        // throws.
        dismiss();
        if (data.getNextStep().equals("REBIND")) {
            SPreferenceCommonHelper.setString(BaseApp.mContext, "setPasswordType", "onekey");
            AccountCheckProtocol.AccountCheckData.UnbindAccountBean unbindAccount = data.getUnbindAccount();
            // Without unbind account details no event is posted, so the REBIND case then only
            // closes the dialog and stores the password type.
            if (unbindAccount != null) {
                UserSmsEvent userSmsEvent = new UserSmsEvent(14);
                userSmsEvent.data.put("userName", unbindAccount.getUserName());
                userSmsEvent.data.put("registerTime", "" + unbindAccount.getRegisterTime());
                userSmsEvent.data.put("countryCallingCode", data.getCountryCallingCode());
                userSmsEvent.data.put("processToken", data.getProcessToken());
                userSmsEvent.data.put("avatar", unbindAccount.getAvatar());
                userSmsEvent.data.put("accountName", unbindAccount.getAccountName());
                userSmsEvent.data.put("redirectUrl", unbindAccount.getRedirectUrl());
                userSmsEvent.data.put("mobile", data.getMobile());
                EventBus.getDefault().post(userSmsEvent);
            }
        } else {
            new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000510")
                    .statistics();
            SPreferenceCommonHelper.setString(BaseApp.mContext, "setPasswordType", "onekey");
            // Any step other than "REBIND" posts UserSmsEvent(3) carrying just the process token
            // and mobile.
            UserSmsEvent event = new UserSmsEvent(3);
            event.data.put("processToken", data.getProcessToken());
            event.data.put("mobile", data.getMobile());
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onAccountCheckSuccess(String processToken) {

    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the host activity, for every caller of
        // getContext().
        return BaseApp.mContext;
    }

    public void startSecordVerify(String verifyCode, String processToken) {
        // Setting the flag first lets onLoginSuccess log the second-verification events.
        isHasSecordVerify = true;
        new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId("10106000611")
                .putInfo(StatisticsHelper.K_TOUCH_TYPE, "onekey")
                .statistics();
        // Unlike the first attempt in checkMobileSuccess, the final step now carries the process
        // token and the verification code.
        presenter.onekeyLoginFinal(processToken, verifyCode);
    }

    @Override
    public void dismiss() {
        // All dismiss() calls on this fragment go through dismissAllowingStateLoss, so they do not
        // throw after the activity has saved its state.
        this.dismissAllowingStateLoss();
    }

    @Override
    public void pauseCountDown() {

    }

    @Override
    public void showDoubleSimChooseDialog() {

    }

    @Override
    public void setPresenter(OneKeySmsLoginConstract.IOneKeyLoginPresenter presenter) {

    }
}

/*
 * Shows a progress dialog that cannot be cancelled while a presenter runs a one-key phone login or
 * registration, and turns the presenter's callbacks into calls on the host activity and EventBus
 * events. When the dialog shows, it starts a one-second tick loop on a weak handler and then
 * starts the presenter. If thirty ticks pass without a result, the flow ends as a timeout. The
 * host must be a MulChooseLoginActivity that also implements IOnekeyLogin. A successful mobile
 * check leads to a final login for LOGIN or an account check for REGISTER; other outcomes go
 * through onRegisterFail.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.callback.IOnekeyLogin;
import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol;
import com.platform.usercenter.account.presentation.login.MulChooseLoginActivity;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.eventbus.OneKeyRegsEvent;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;
import com.platform.usercenter.utils.MaskUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 一键验证 dialogfragment
 */
public class OneKeyLoginDialogFragment extends DialogFragment implements OneKeySmsLoginConstract.IOneKeyLoginView {
    public static final String TAG = "OneKeyLoginDialogFragment";
    private MulChooseLoginActivity mActivity;
    private IOnekeyLogin mCallBack;
    private WeakHandler<OneKeyLoginDialogFragment> mHandler;
    /**
     * Counts one-second ticks since the dialog appeared; it is never reset, so it keeps rising
     * across pause and resume.
     */
    private int mCurCountDown = 0;//30 MAX_COUNT
    /**
     * While true, an arriving tick is dropped and not rescheduled, so the loop stops; resume()
     * only clears the flag and does not queue a new tick.
     */
    private boolean isPause = false;
    private OneKeySmsLoginPresenterImpl presenter;
    private String countryCode;
    private String maskMobile;
    private String processToken;
    private String business;
    private String imsis;
    /**
     * Used as the Message.what code for countdown ticks, not as a delay; each tick is posted with
     * a fixed 1000 ms delay.
     */
    private static final int ONEKEY_LOGIN_MAX_MILLS = 30000;

    /**
     * Arguments are read in initArumgents under the keys "countryCode" and "type".
     */
    public static OneKeyLoginDialogFragment getInstance(Bundle bundle) {
        OneKeyLoginDialogFragment fragment = new OneKeyLoginDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the host activity lacks either type; the
        // presenter is created here so it exists before onCreateDialog uses it.
        mActivity = (MulChooseLoginActivity) activity;
        mCallBack = (IOnekeyLogin) activity;
        presenter = new OneKeySmsLoginPresenterImpl(this);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initArumgents();
        // Each tick increments the counter and queues the next one; ticks 1 to 29 reschedule, and
        // the 30th, about 30 s after showing, reports a timeout without dismissing. Ticks arriving
        // after the fragment is detached are ignored.
        mHandler = WeakHandlerHelper.getWeakHandler(this, (msg, ref) -> {
            if (!isAdded()) {
                return;
            }
            if (ref == null) {
                return;
            }
            if (msg.what == ONEKEY_LOGIN_MAX_MILLS && !isPause) {
                UCLogUtil.e("mCurCountDown = " + mCurCountDown);
                mCurCountDown++;
                if (mCurCountDown < 30) {
                    continueCountDown();
                } else {
                    notifyRegFail(true, false);
                }
            }
        });
        // The title depends on business: REGISTER gets the registering text and any other value
        // the login text; cancelling the dialog counts as a failure that dismisses.
        NearRotatingSpinnerDialog dialog = DialogCreator.createProgessingDialog(getActivity(),
                "REGISTER".equals(business) ?
                        R.string.regs_dialog_ing : R.string.onekey_login_dialog_ing, dialogInterface -> notifyRegFail(false, true));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The button is given no listener so it exists; its real click handling is attached in
        // the show listener, where the button can be looked up.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, BaseApp.mContext.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.setOnClickListener(v -> notifyRegFail(false, true));
            }
            // The countdown is queued before the presenter starts so the 30-tick limit also covers
            // the time the presenter's request takes.
            continueCountDown();
            presenter.startOnekeyLogin(countryCode, business);
        });

        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                notifyRegFail(false, true);
            }
            // Returning true consumes every key event, not only back, so none reaches the dialog's
            // default handling.
            return true;
        });
        return dialog;
    }

    private void initArumgents() {
        Bundle bundle = getArguments();
        // In the exp environment, the stored "onekey_country" preference replaces the argument
        // value even when one was passed.
        if (bundle != null && bundle.containsKey("countryCode")) {
            countryCode = bundle.getString("countryCode");
        }
        if (UCRuntimeEnvironment.sIsExp) {
            countryCode = SPreferenceCommonHelper.getString(BaseApp.mContext, "onekey_country");
        }
        // Unlike the check above, this line does not test for null, so the fragment must be
        // created with arguments.
        business = bundle.getString("type");
    }

    /**
     * @param isTimeout 是否超时
     * @param isDismiss 是否关闭dialog
     */
    private void notifyRegFail(boolean isTimeout, boolean isDismiss) {
        // Dismiss cleans up fully, while a timeout only stops ticks and tells the presenter,
        // leaving the dialog open. Both cases, and the case with neither flag, post
        // OneKeyRegsEvent(5) and notify the callback while the activity is alive.
        if (isDismiss) {
            stopCountDown();
            dismissAllowingStateLoss();
            presenter.onDestroy();
        }
        if (isTimeout) {
            stopCountDown();
            presenter.onekeyLoginTimeout();
        }
        EventBus.getDefault().post(new OneKeyRegsEvent(5));
        if (mCallBack != null && mActivity != null && !mActivity.isFinishing()) {
            mCallBack.onekeyLoginFail();
        }
    }


    /**
     * 请在界面 夯住，不继续倒计时
     */
    public void pause() {
        isPause = true;
    }


    /**
     * 请在页面继续，接着倒计时
     */
    public void resume() {
        isPause = false;
    }


    /**
     * 继续倒计时
     */
    public void continueCountDown() {
        if (mHandler != null) {
            // Each call queues one extra tick; calling it twice runs two chains at once and the
            // 30-tick limit is reached in about 15 s.
            mHandler.sendEmptyMessageDelayed(ONEKEY_LOGIN_MAX_MILLS, 1000);
        }
    }

    public void stopCountDown() {
        if (mHandler != null) {
            // A null token removes every pending message and callback on this handler, including
            // the queued tick.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Clearing the handler turns later continueCountDown and stopCountDown calls into
            // no-ops.
            mHandler = null;
        }
    }

    @Override
    public void pauseCountDown() {

    }

    @Override
    public void checkMobileSuccess(String maskMobile, String processToken, RegisterEntity registerEntity) {

    }

    @Override
    public void checkMobileSuccess(String processToken, String maskMobile, String imsis) {
        // Stored so onRegisterFail can fall back on them for code 3031 when the error message
        // carries no commas.
        this.processToken = processToken;
        this.maskMobile = maskMobile;
        if ("LOGIN".equals(business)) {
            // The login path passes empty strings; startSecordVerify supplies real values in a
            // later step.
            presenter.onekeyLoginFinal("", "");
        } else if ("REGISTER".equals(business)) {
            presenter.onAccountCheck(processToken);
        }
    }

    @Override
    public void showDoubleSimChooseDialog() {

    }

    @Override
    public void onRegisterFail(int errorCode, String errorMsg) {
        // Gives up when the host is gone or the fragment is detached, so no dialogs or toasts open
        // on a dead activity.
        if (mActivity == null || mActivity.isFinishing() || isDetached()) {
            return;
        }
        if (1113001 == errorCode) {
            //手机号已注册，提示去登录
            safeDismissDialog();
            // Expects "countryCode,mobile": for "A,B", "A" is passed as the first value and "B" is
            // masked before display.
            String[] split = errorMsg.split(",");
            String maskMobile = MaskUtil.maskMobile(split[1]);
            mActivity.showGotoLoginDialog(split[0], maskMobile);
        } else if (3031 == errorCode) {
            //提示去注册
            safeDismissDialog();
            new StatisticsHelper.StatBuilder().logTag("101").
                    eventId("10106000613").statistics();
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            SPreferenceCommonHelper.setString(BaseApp.mContext,
                    "setPasswordType", "sms");
            // A comma-separated message carries country code, mobile and processToken in that
            // order; otherwise the values from checkMobileSuccess are used.
            if (errorMsg.contains(",")) {
               //错误信息中带有国家码、手机号和processToken
                String[] split = errorMsg.split(",");
                mActivity.showGotoRegsDialog(split[0], split[1], split[2]);
            } else {
                mActivity.showGotoRegsDialog(countryCode, maskMobile, processToken);
            }
        } else if (1120400 == errorCode) {
            //需在网页中继续验证
            safeDismissDialog();
            // Expects "WEBVIEW,url"; only the text before the second comma becomes the URL, and
            // any other prefix only dismisses.
            String[] split = errorMsg.split(",");
            if ("WEBVIEW".equals(split[0])) {
                String url = split[1];
                Intent intent = new Intent(BaseApp.mContext, UcLoadingWebActivity.class);
                intent.putExtra("extra_url", url);
                // Started from the activity, so the activity, not this fragment, receives the
                // result for request code 20001.
                mActivity.startActivityForResult(intent, 20001);
            }
        } else if (840 == errorCode) {
            // Code 840 also stops the countdown and tells the presenter of a timeout; -1 and other
            // codes only notify, and 881 dismisses first.
            safeToast(BaseApp.mContext.getString(R.string.login_fail));
            notifyRegFail(true, false);
        } else if (-1 == errorCode) {
            safeToast(BaseApp.mContext.getString(R.string.login_fail));
            notifyRegFail(false, false);
        } else if (881 == errorCode) {
            safeToast(BaseApp.mContext.getString(R.string.login_fail));
            dismiss();
            notifyRegFail(false, false);
        } else {
            safeToast(errorMsg);
            notifyRegFail(false, false);
        }
    }

    private void safeDismissDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Dismisses only while the host is alive; otherwise the dialog is left as it is.
            dismiss();
        }
    }

    private void safeToast(String message) {
        if (mActivity != null && !mActivity.isFinishing()) {
            CustomToast.showToast(BaseApp.mContext, message);
        }
    }

    @Override
    public void dismiss() {
        // Routing every dismiss call through the state-loss variant avoids IllegalStateException
        // when dismissing after the activity has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * 一键登陆失败弹出提示
     *
     * @param title 标题
     * @param msg   详细内容
     */
    private void loginFailDialog(int title, int msg) {
        // Shows an alert built from string resource ids, with one acknowledge button, only while
        // the host activity is still alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog alert = new AlertDialog.Builder(getActivity()).
                    setTitle(getString(title)).
                    setMessage(getString(msg)).
                    setPositiveButton(R.string.i_have_know, null).
                    create();
            alert.show();
        }
    }


    @Override
    public void onLoginSuccess() {
        // Success is reported only to a live activity, and the dialog is not dismissed here.
        if (mCallBack != null && mActivity != null && !mActivity.isFinishing()) {
            mCallBack.onekeyLoginSuccess();
        }
    }


    @Override
    public void onAccountCheckSuccess(AccountCheckProtocol.AccountCheckData data) {
        dismiss();
        // REBIND posts UserSmsEvent(14) with the unbound account's details; any other next step
        // posts UserSmsEvent(3) with only the token and mobile. Both branches first store "onekey"
        // as the password type.
        if (data.getNextStep().equals("REBIND")) {
            // 账号需重新绑定
            SPreferenceCommonHelper.setString(BaseApp.mContext,
                    "setPasswordType", "onekey");
            UserSmsEvent event = new UserSmsEvent(14);
            event.data.put("userName", data.getUnbindAccount().getUserName());
            event.data.put("registerTime", data.getUnbindAccount().getRegisterTime() + "");
            event.data.put("countryCallingCode", data.getCountryCallingCode());
            event.data.put("processToken", data.getProcessToken());
            event.data.put("avatar", data.getUnbindAccount().getAvatar());
            event.data.put("accountName", data.getUnbindAccount().getAccountName());
            event.data.put("redirectUrl", data.getUnbindAccount().getRedirectUrl());
            event.data.put("mobile", data.getMobile());
            EventBus.getDefault().post(event);
        } else {
            //无账号
            new StatisticsHelper.StatBuilder().logTag("101").
                    eventId("10106000510").statistics();
            SPreferenceCommonHelper.setString(BaseApp.mContext,
                    "setPasswordType", "onekey");
            UserSmsEvent event = new UserSmsEvent(3);
            event.data.put("processToken", data.getProcessToken());
            event.data.put("mobile", data.getMobile());
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onAccountCheckSuccess(String accountName) {

    }

    @Override
    public void setPresenter(OneKeySmsLoginConstract.IOneKeyLoginPresenter presenter) {

    }

    @Override
    public Context getContext() {
        // Returns the application context, not the host activity, so it stays usable after detach
        // but cannot be used for activity-themed UI.
        return BaseApp.mContext;
    }

    public void startSecordVerify(String processToken, String imsis) {
        // Passes imsis and processToken to the final login, where the LOGIN path in
        // checkMobileSuccess passes empty strings.
        presenter.onekeyLoginFinal(imsis, processToken);
    }
}

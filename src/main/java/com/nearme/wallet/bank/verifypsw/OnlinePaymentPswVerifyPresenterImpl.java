/*
 * Drives the online payment password screen: it watches the six-digit input, checks the PIN with
 * the server, then requests a payment signature and reports the outcome. A correct PIN leads to an
 * NFC sign request after reading the CPLC when NFC is supported, or to a QR sign request
 * otherwise; either success posts an OnlinePayVerifyPswResultEvent with operate "1" and result
 * code 300. Cancel, keyboard dismissal, stop and a 60-second idle timeout post operate "2", and
 * cancel and dismissal also report 302. The view field is shared by the callbacks and becomes null
 * in detachView, so each network callback returns early once it is null.
 */
package com.nearme.wallet.bank.verifypsw;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.CodeHolder;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.fingerpay.FingerPayHelper;
import com.nearme.wallet.bank.net.OnlinePaySignVerifyReq;
import com.nearme.wallet.bank.net.OnlinePaymentQrVerifyReq;
import com.nearme.wallet.bank.net.VerifyPSWReq;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.qp.domain.rsp.OnLinePaymentVerifyRsp;
import com.nearme.wallet.qp.domain.rsp.OnlinePaymentQrVerifyRsp;
import com.nearme.wallet.soter.SoterBiometricManager;
import com.nearme.wallet.ui.PasswordMaskWatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public final class OnlinePaymentPswVerifyPresenterImpl implements PaymentPswVerifyContract.Presenter {
    /**
     * When true, the PIN request asks for a fingerprint token, and a correct PIN that returns one
     * prepares a Soter auth key.
     */
    final boolean biometric;
    PaymentPswVerifyContract.View2 view;
    VerifyPinListener pinListener;
    PayVerifyListener payListener;
    QrVerifyListener qrListener;
    /**
     * orderNo and aid come from the launching intent in onCreate; verifyMethod stays empty until a
     * correct PIN sets it to "2".
     */
    String orderNo = "", aid = "", verifyMethod = "";
    PasswordMaskWatcher pinInput;
    /**
     * timer runs the idle timeout, and timeoutTask is the current task, replaced on each reset
     * because a cancelled TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timeoutTask;

    public OnlinePaymentPswVerifyPresenterImpl(PaymentPswVerifyContract.View2 view, boolean biometric) {
        this.view = view;
        this.biometric = biometric;
        this.timer = new Timer();
        // This first task is not scheduled here; onStart calls resetTimeout, which cancels it and
        // schedules a fresh one.
        this.timeoutTask = new TimerTask() {
            @Override
            public final void run() {
                OnlinePayVerifyPswResultEvent event = new OnlinePayVerifyPswResultEvent();
                event.operate = "2";
                EventBus.getDefault().post(event);
                OnlinePaymentPswVerifyPresenterImpl.this.view.finish();
            }
        };
    }

    /**
     * 校验支付密码并获取验签
     */
@Override
public final void onCreate(Intent intent) {
    // The watcher is created once and kept across onCreate calls, so the text watcher is added to
    // the field only once.
    if (pinInput == null) {
        pinInput = new PasswordMaskWatcher(view.getPasswordEditText().getEditText());
        view.getPasswordEditText().addTextWatcher(pinInput);
    }

    pinInput.setListener(new PasswordMaskWatcher.CountListener() {
        @Override
        public final void onCountChanged(int count) {
            // Every count change restarts the 60-second timeout before the length check.
            OnlinePaymentPswVerifyPresenterImpl.this.resetTimeout();
            // Below six digits, e.g. count 5, only the timer restarts; the sixth digit sends the
            // request.
            if (count < 6) {
                return;
            }
            // The watcher's JSON content is what is sent as the encrypted PIN.
            String pin = pinInput.getContentJson();
            if (view == null) {
                return;
            }
            PinVerifyReq req = new PinVerifyReq();
            req.setEncryptedPin(pin);
            req.setSource("1");
            if (biometric) {
                req.setNeedTokenForFingerKeyUpload(true);
            }
            VerifyPSWReq request = new VerifyPSWReq(req);
            pinListener = new VerifyPinListener();
            view.setLoading(true);
            // getInstance is called with a context before the static execute; its return value is
            // not kept.
            RequestDispatcher.getInstance(view.getContext());
            RequestDispatcher.execute(request, pinListener);
        }
    });
    // The field is cleared each time onCreate runs, before the order data is read from the intent.
    view.getPasswordEditText().clear();
    orderNo = intent.getStringExtra("orderNo");
    aid = intent.getStringExtra("aid");
    view.showHint(view.getContext().getString(R.string.please_enter_pay_psw_to_verify));
}

    @Override
    public final void onStart() {
        resetTimeout();
    }


    /**
     * Cancels the pending idle task and schedules a new one for 60000 ms (60 s); when it fires it
     * posts operate "2" and finishes the view if it is still attached.
     */
    final void resetTimeout() {
        if (timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    OnlinePayVerifyPswResultEvent event = new OnlinePayVerifyPswResultEvent();
                    event.operate = "2";
                    EventBus.getDefault().post(event);
                    if(view!= null) {
                        view.finish();
                    }
                }
            };
            timer.schedule(timeoutTask, 60000);
        }
    }

    @Override
    public final void onStop() {
        // Stopping the screen counts as a cancel: the operate "2" event is posted and the view
        // finished, but no 302 code is reported.
        OnlinePayVerifyPswResultEvent event = new OnlinePayVerifyPswResultEvent();
        event.operate = "2";
        EventBus.getDefault().post(event);
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public final void detachView() {
        view = null;
        // Both the pending task and the Timer are cancelled, so no timeout fires after detach.
        if (timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timer.cancel();
        }
    }

    @Override
    public final void cancelVerify() {
        // Reports cancellation three ways: the result event, 302 through finishWithResult and a
        // CodeHolder(302) on the bus; onBackPressed routes here.
        OnlinePayVerifyPswResultEvent event = new OnlinePayVerifyPswResultEvent();
        event.operate = "2";
        EventBus.getDefault().post(event);
        view.finishWithResult(302);
        EventBus.getDefault().post(new CodeHolder(302));
    }

    @Override
    public final void onDialogDismiss(boolean show) {
        // Only acts when the keyboard becomes hidden (show is false); showing it again does
        // nothing here.
        if (!show && view != null) {
            OnlinePayVerifyPswResultEvent event = new OnlinePayVerifyPswResultEvent();
            event.operate = "2";
            EventBus.getDefault().post(event);
            view.finishWithResult(302);
            EventBus.getDefault().post(new CodeHolder(302));
            view.finish();
        }
    }

    @Override
    public final void onBackPressed() {
        cancelVerify();
    }

    /**
     * Handles the PIN check response: a correct PIN chains into the signing request, and a wrong
     * one clears the input and shows the server message.
     */
    public final class VerifyPinListener extends UiTransactionListener {

        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2,
                                                 Object result) {
            VerifyPinRsp rsp = (VerifyPinRsp) result;
            if(view == null) {
                return;
            }

            if (rsp != null) {
                // getCorrect returns a Boolean, so null is checked before unboxing and counts as a
                // wrong PIN.
                if (rsp.getCorrect() != null && rsp.getCorrect()) {
                    // Marks the method as password; the success listeners later parse this into
                    // event.verifyMethod 2.
                    verifyMethod = "2";
                    // The first-finger flag is cleared before starting, so fingerprint pay starts
                    // at most once per flag set, and only if a fingerprint is enrolled.
                    if (SPreferenceCommonHelper.getFirstFingerState()) {
                        SPreferenceCommonHelper.saveFirstFingerState(false);
                        FingerprintHelper.getInstance(AppUtil.getAppContext());

                        if (FingerprintHelper.isEnrolled()) {
                            FingerPayHelper.startFingerPay();
                        }
                    }
                    // Soter setup runs alongside and only logs its result; the signing request
                    // below does not wait for it.
                    if (biometric && rsp.getCorrect() && !TextUtils.isEmpty(rsp.getFingerToken())) {
                        SoterBiometricManager.init(AppUtil.getAppContext(), new SoterBiometricManager.ResultCallback() {
                            @Override
                            public void result(boolean result) {
                                if(result){
                                    SoterBiometricManager.Companion.getInstance().prepareAuthKey(rsp.getFingerToken(), new SoterBiometricManager.AuthKeyPreparedListener() {
                                        @Override
                                        public void onResult(String channel, boolean result) {
                                            LogUtil.d("OnlinePaymentPswVerifyPresenterImpl", "open soter in background after pay password verify, result ==== " + result);
                                        }
                                    });
                                }

                            }
                        });
                    }
                    if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                        payListener = new PayVerifyListener();
                        // The CPLC is fetched before the NFC sign request is sent. By the time the
                        // callback fires the view may have been detached, so the application
                        // context is used here.
                        new GetCplcTask() {
                            @Override
                            public void onCplcResult(String cplc) {
                                RequestDispatcher.getInstance(AppUtil.getAppContext());
                                RequestDispatcher.execute(new OnlinePaySignVerifyReq(orderNo, aid, verifyMethod, cplc, rsp.getToken()),
                                        payListener);
                            }
                        }.start();
                    } else {
                        // Without NFC the QR sign request is sent with the same order, verify
                        // method, PIN token and aid.
                        qrListener = new QrVerifyListener();
                        RequestDispatcher.getInstance(view.getContext());
                        RequestDispatcher.execute(new OnlinePaymentQrVerifyReq(orderNo, verifyMethod, rsp.getToken(), aid), qrListener);
                    }
                } else {
                    // Wrong PIN: loading stops, the digits are cleared so all six are typed again,
                    // and the server message is shown.
                    view.setLoading(false);
                    view.getPasswordEditText().setText("");
                    view.showError(rsp.getMsg());
                }
            } else {
                // A null response is only logged; loading stops and the input is cleared with no
                // error text.
                LogUtil.w("OnlinePaymentPswVerifyPresenterImpl", "VerifyPSWListener::onTransactionSuccessUI::result == null!");
                view.setLoading(false);
                view.getPasswordEditText().setText("");
            }
        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2,
                                                Object result) {
            if(view==null) {
                return;
            }
            // A failed PIN request restarts the timeout so the user gets a full 60 seconds to
            // retry; a non-null result string is shown as a toast.
            resetTimeout();
            view.setLoading(false);
            if (result != null) {
                String str = (String) result;
                LogUtil.i("OnlinePaymentPswVerifyPresenterImpl", str);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(str, Toast.LENGTH_SHORT);
                view.getPasswordEditText().setText("");
            }
        }
    }

    /**
     * Handles the QR sign response and, on a non-null response, reports the signed result and
     * finishes.
     */
    final class QrVerifyListener extends UiTransactionListener {
        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2,
                                                 Object result) {
            OnlinePaymentQrVerifyRsp rsp = (OnlinePaymentQrVerifyRsp)result;
            super.onTransactionSuccessUI(what, arg1, arg2, rsp);
            if(view==null) {
                return;
            }

            LogUtil.i("OnlinePaymentPswVerifyPresenterImpl", "OnlinePaymentQrVerifySignListener : success");
            if (rsp != null) {
                // pubKeyNo becomes secretKeyIndex and sign becomes signedData in the posted event.
                String secretKeyIndex = rsp.getPubKeyNo();
                String sign =  rsp.getSign();
                OnlinePayVerifyPswResultEvent event = new OnlinePayVerifyPswResultEvent();
                event.operate = "1";
                event.aid = aid;
                event.orderNumber = orderNo;
                event.secretKeyIndex = secretKeyIndex;
                event.signedData = sign;
                // After a correct PIN verifyMethod is "2", giving 2; an empty string falls back to
                // -1.
                if (!TextUtils.isEmpty(verifyMethod)) {
                    event.verifyMethod = Integer.valueOf(verifyMethod);
                } else {
                    event.verifyMethod = -1;
                }
                // Order of reporting: the event first, then result 300 to the view, then
                // CodeHolder(300), then finish.
                EventBus.getDefault().post(event);
                view.finishWithResult(300);
                EventBus.getDefault().post(new CodeHolder(300));
                view.finish();
            }


        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2,
                                                Object result) {
            super.onTransactionFailedUI(what, arg1, arg2, result);
            if(view==null) {
                return;
            }
            // As with the PIN request, a failure restarts the timeout, stops loading and toasts
            // and clears when a message is present.
            resetTimeout();
            view.setLoading(false);
            if (result != null) {
                String str = (String) result;
                LogUtil.i("OnlinePaymentPswVerifyPresenterImpl", str);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(str, Toast.LENGTH_SHORT);
                view.getPasswordEditText().setText("");
            }
        }
    }

    /**
     * Same reporting as QrVerifyListener, for the NFC sign response sent after the CPLC read.
     */
    final class PayVerifyListener extends UiTransactionListener {
        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2,
                                                 Object result) {
            OnLinePaymentVerifyRsp rsp = (OnLinePaymentVerifyRsp)result;
            super.onTransactionSuccessUI(what, arg1, arg2, rsp);
            if(view==null) {
                return;
            }

            LogUtil.i("OnlinePaymentPswVerifyPresenterImpl", "OnlinePaymentVerifySignListener : success");
            if (rsp != null) {
                String secretKeyIndex = rsp.getPubKeyNo();
                String sign =  rsp.getSign();
                OnlinePayVerifyPswResultEvent event = new OnlinePayVerifyPswResultEvent();
                event.operate = "1";
                event.aid = aid;
                event.orderNumber = orderNo;
                event.secretKeyIndex = secretKeyIndex;
                event.signedData = sign;
                if (!TextUtils.isEmpty(verifyMethod)) {
                    event.verifyMethod = Integer.valueOf(verifyMethod);
                } else {
                    event.verifyMethod = -1;
                }
                EventBus.getDefault().post(event);
                view.finishWithResult(300);
                EventBus.getDefault().post(new CodeHolder(300));
                view.finish();
            }

        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2,
                                                Object result) {
            super.onTransactionFailedUI(what, arg1, arg2, result);
            if(view==null) {
                return;
            }
            // A failed sign request leaves the user on the screen with a fresh 60-second timeout
            // and a cleared input.
            resetTimeout();
            view.setLoading(false);
            if (result != null) {
                String str = (String) result;
                LogUtil.i("OnlinePaymentPswVerifyPresenterImpl", str);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(str, Toast.LENGTH_SHORT);
                view.getPasswordEditText().setText("");
            }
        }
    }
}

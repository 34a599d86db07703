/*
 * Runs a fingerprint or payment-password check for an online payment order and reports the outcome
 * over EventBus. onCreate reads orderNo and aid from the intent. startBiometricCheck then uses
 * Soter readiness and fingerprint settings to choose between the fingerprint view (type 204) and
 * the password view (type 200), both shown in a lazily inflated ConsumeAuthContainerView. Each
 * view's result returns through onActivityResult with the type as request code. A fingerprint
 * success sends a signed verify request, and its listener posts an OnlinePayVerifyPswResultEvent
 * with operate "1"; cancels, failures and onStop post one with operate "2". The page finishes on
 * screen off, after a request completes, and when closeSelf sees operate "2".
 */
package com.nearme.wallet.bank.verifypsw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.AmountHolder;
import com.nearme.wallet.bank.fingerpay.FingerPayHelper;
import com.nearme.wallet.bank.net.OnlinePaySignVerifyReq;
import com.nearme.wallet.bank.net.OnlinePaymentQrVerifyReq;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.pay.ConsumeAuthContainerView;
import com.nearme.wallet.qp.domain.rsp.OnLinePaymentVerifyRsp;
import com.nearme.wallet.qp.domain.rsp.OnlinePaymentQrVerifyRsp;
import com.nearme.wallet.soter.SoterBiometricManager;
import com.nearme.wallet.statistic.AppStatisticManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证支付密码页
 */
public class SingleInstanceVerifyPswActivity extends BankBaseActivity {
    private static final String TAG = "SingleInstanceVerifyPswActivity";

    private ConsumeAuthContainerView authContainer;// 验证支付密码UI
    /**
     * Listener for the NFC sign-verify request; a new one is created each time a fingerprint
     * success sends that request.
     */
    OnlinePaymentVerifyListener verifyListener;
    /**
     * Listener for the QR verify request used when NFC is not supported; also created per request.
     */
    private OnlinePaymentQrVerifyListener qrVerifyListener;
    /**
     * orderNo and aid start empty but are overwritten from the intent extras in onCreate, which
     * yield null when an extra is absent. Both are copied into the verify requests and the success
     * events.
     */
    String orderNo = "";
    String aid = "";
    /**
     * Set to the current time in milliseconds whenever onActivityResult restarts the biometric
     * check.
     */
    private long lastVerifyTime = 0L;
    private BroadcastReceiver screenOffReceiver;
    /**
     * Same action string as Intent.ACTION_SCREEN_OFF. Android delivers this broadcast only to
     * receivers registered at runtime, which is why onCreate registers one.
     */
    private static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the NFC dispatch flag are set before super.onCreate, so they are already
        // in place when the base class's onCreate runs.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarColor(this, R.color.transparent);
        // Injection and event-bus registration both happen before any check starts, so the check's
        // results can reach this activity's subscribers.
        ARouter.getInstance().inject(this);
        setContentView(com.nearme.wallet.R.layout.layout_activity_single_verify_psw);
        StatusBarUtil.applyStatusBar(this);
        registerEventBus();
        orderNo = getIntent().getStringExtra("orderNo");
        aid = getIntent().getStringExtra("aid");
        startBiometricCheck();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCREEN_OFF);
        // A screen-off while the page is open finishes it. The receiver is removed in onDestroy.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d(TAG, "ACTION_SCREEN_OFF");
                finish();
            }
        };
        registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * 开始底座匹配
     */
    private void startBiometricCheck() {
        // There are three outcomes. Supported and ready goes to startVerify. Supported but not
        // ready shows the password view without a close option. Unsupported shows loading and
        // initialises Soter asynchronously, continuing in onBiometricResult.
        SoterBiometricManager.WarmUp.warmUp();
        if (SoterBiometricManager.isDeviceSupported()) {
            SoterBiometricManager.WarmUp.warmUp();
            // 安全岛底座已经准备就绪
            if (SoterBiometricManager.isReady()) {
                startVerify();
            } else {
                // 安全岛底座未准备就绪,使用短密码验证
                showPasswordDialog(false);
            }
        } else {
            showLoading();
            SoterBiometricManager.WarmUp.warmUp();
            // 不支持安全岛/soter
            SoterBiometricManager.init(getApplicationContext(),
                    SingleInstanceVerifyPswActivity.this::onBiometricResult);
        }
    }

    /**
     * Callback from SoterBiometricManager.init. It hides the loading shown in startBiometricCheck
     * and then applies the same ready or not-ready branch as the supported case.
     */
    private void onBiometricResult(boolean ready) {
        hideLoading();
        if (ready) {
            // 安全岛底座准备就绪
            startVerify();
        } else {
            // 安全岛底座未准备就绪,使用短密码验证
            showPasswordDialog(false);
        }
    }


    private void startVerify() {
        // Fingerprint is offered only when all of these hold: the fingerprint has not changed,
        // Soter auth is enabled, the finger feature preference is on, and a fingerprint is
        // enrolled. If any one fails, the closeable password view is shown and the Soter manager
        // is released.
        if (!com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().hasFingerprintChanged()) {
            SoterBiometricManager.WarmUp.warmUp();
            if (SoterBiometricManager.isAuthEnabled()) {
                if (WalletPrefs.isFingerFeatureEnabled()) {
                    FingerprintHelper helper = FingerprintHelper.getInstance(AppUtil.getAppContext());
                    if (helper.isEnrolled()) {
                        showFingerVerify();
                        return;
                    }
                }
            }
        }
        showPasswordDialog(true);
        SoterBiometricManager.WarmUp.warmUp();
        SoterBiometricManager.release();
    }

    private void showPasswordDialog(boolean closeable) {
        showVerifyView(200, closeable);
    }


    private void showFingerVerify() {
        boolean closeable = true;
        showVerifyView(204, closeable);
    }

    private void showVerifyView(int type, boolean closeable) {
        // The container comes from a ViewStub, which can be inflated only once. It is therefore
        // created on first use and reused afterwards, with its card selector hidden.
        if (authContainer == null) {
            ViewStub stub = (ViewStub) findViewById(com.nearme.wallet.R.id.consume_verify_container_stub);
            authContainer = (ConsumeAuthContainerView) stub.inflate();
            ((TextView) Views.findViewById(authContainer, com.nearme.wallet.R.id.tv_select_card)).setVisibility(View.GONE);
            authContainer.setFragmentManager(getFragmentManager());
        }
        // Each call re-runs initFragment with the requested type, passing closeable for both
        // flags. The callback merges the result bundle into this activity's launching intent and
        // feeds it to onActivityResult, using the type as request code.
        authContainer.initFragment(type, new ConsumeAuthContainerView.ResultCallback() {
            @Override
            public void onAuthResult(int type, int resultCode, Bundle data) {
                Intent intent = getIntent();
                intent.putExtras(data);
                onActivityResult(type, resultCode, intent);
            }
        }, "pay_psw_verify", 1, closeable, closeable);
        recordPageExposure(type);
    }

    /**
     * Records one page exposure per shown view, with a separate id for the password (200) and
     * fingerprint (204) types; any other type records nothing.
     */
    private static void recordPageExposure(int type) {
        if (200 == type) {
            AppStatisticManager.getInstance().onAppPageExposure("1018");
        } else if (204 == type) {
            AppStatisticManager.getInstance().onAppPageExposure("1019");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult---requestCode:" + requestCode + "---resultCode:" + resultCode);
        // Request codes: 200 is the password view, 204 the fingerprint view, and 202 the
        // fingerprint entry dialog opened from the 304 case below.
        switch (requestCode) {
            case 200:
                switch (resultCode) {
                    // Password accepted. When fingerprint is available, the beyond-max-times flag
                    // is cleared and finger pay starts before the page closes.
                    case 300:
                        LogUtil.d(TAG, "verify pin success");
                        FingerprintHelper helper = FingerprintHelper.getInstance(AppUtil.getAppContext());
                        if (helper.isAvailable()) {
                            WalletPrefs.setFingerVerifyBeyondMaxTimes(false);
                            FingerPayHelper.startFingerPay();
                        }
                        finish();
                        break;
                    // The page stays open on this result; the only other effect is a switch to
                    // password pay when fingerprint is available.
                    case 301:
                        LogUtil.d("verify pin failed");
                        helper = FingerprintHelper.getInstance(AppUtil.getAppContext());
                        if (helper.isAvailable()) {
                            FingerPayHelper.switchToPasswordPay();
                        }
                        break;
                    case 302:
                        postCloseEvent();
                        finish();
                        break;
                    case 304: {
                        // If finger pay is available, the whole check restarts from
                        // startBiometricCheck. Otherwise the fingerprint entry dialog opens with
                        // request code 202, which is handled in the next case.
                        if (FingerPayHelper.isFingerPayAvailable(this)) {
                            lastVerifyTime = System.currentTimeMillis();
                            startBiometricCheck();
                        } else {
                            com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().showFingerEntryDialog(this, 202, 10009);
                        }
                        break;
                    }
                    default:
                }
                break;
            case 202:
                // A cancel from the entry dialog only restarts checking if the fingerprint has
                // changed. Otherwise nothing more happens here.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().hasFingerprintChanged()) {
                        lastVerifyTime = System.currentTimeMillis();
                        startBiometricCheck();
                    }
                } else {
                    // 300 starts finger pay and restarts the check, so the fingerprint view can be
                    // offered again. 301 and 302 both switch to password pay without finishing.
                    switch (resultCode) {
                        case 300:
                            LogUtil.d("verify pin success for finger feature");
                            FingerPayHelper.startFingerPay();
                            lastVerifyTime = System.currentTimeMillis();
                            startBiometricCheck();
                            break;
                        case 301:
                        case 302:
                            LogUtil.d("verify pin failed for finger feature");
                            FingerPayHelper.switchToPasswordPay();
                            break;
                        default:
                    }
                }
                break;
            case 204:
                switch (resultCode) {
                    case 300: {
                        // Fingerprint accepted, and the pinToken from the result bundle goes into
                        // the request. With NFC, the CPLC is read asynchronously and the
                        // sign-verify request is sent from its callback. Without NFC, the QR
                        // verify request is sent at once. A missing bundle falls back to the
                        // password view without a close option.
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String pinToken = bundle.getString("pinToken");
                            if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                                verifyListener = new OnlinePaymentVerifyListener();
                                new GetCplcTask() {
                                    @Override
                                    public void onCplcResult(String cplc) {
                                        RequestDispatcher.getInstance(AppUtil.getAppContext()).
                                                execute(new OnlinePaySignVerifyReq(orderNo, aid, "1", cplc, pinToken),
                                                        verifyListener);
                                    }
                                }.start();
                            } else {
                                qrVerifyListener = new OnlinePaymentQrVerifyListener();
                                RequestDispatcher.getInstance(AppUtil.getAppContext())
                                        .execute(new OnlinePaymentQrVerifyReq(orderNo, "1", pinToken, aid), qrVerifyListener);
                            }
                        } else {
                            showPasswordDialog(false);
                        }
                        break;
                    }
                    // 301 falls back to the password view without a close option, while 303 shows
                    // it with one; 302 closes the page as a cancel.
                    case 301:
                        showPasswordDialog(false);
                        break;
                    case 302:
                        postCloseEvent();
                        finish();
                        break;
                    case 303:
                        showPasswordDialog(true);
                        break;
                    default:
                }
                break;
            default:
        }
    }

    /**
     * On success, posts an event with operate "1" that carries the order, the aid, and the key
     * index and signature from the response, then finishes. A null response finishes without
     * posting. On failure, posts the operate "2" close event and shows a non-null result as a long
     * toast, which requires that result to be the error String; then it finishes.
     */
    final class OnlinePaymentQrVerifyListener extends UiTransactionListener {
        private OnlinePaymentQrVerifyListener() {
        }

        @Override
        public void onTransactionSuccessUI(int what, int stat, Object request, Object result) {
            OnlinePaymentQrVerifyRsp rsp = (OnlinePaymentQrVerifyRsp) result;
            super.onTransactionSuccessUI(what, stat, request, result);

            LogUtil.i(TAG, "OnlinePaymentQrVerifySignListener : success");
            if (rsp != null) {
                OnlinePayVerifyPswResultEvent entity = new OnlinePayVerifyPswResultEvent();
                entity.operate = "1";
                entity.aid = aid;
                entity.orderNumber = orderNo;
                entity.secretKeyIndex = rsp.getPubKeyNo();
                entity.signedData = rsp.getSign();
                entity.verifyMethod = Integer.valueOf("1");
                EventBus.getDefault().post(entity);
            }
            SingleInstanceVerifyPswActivity.this.finish();
        }

        @Override
        public void onTransactionFailedUI(int what, int stat, Object request, Object result) {
            super.onTransactionFailedUI(what, stat, request, result);
            postCloseEvent();
            hideLoading();
            if (result != null) {
                String error = (String) result;
                Toast.makeText(AppUtil.getAppContext(), error, Toast.LENGTH_LONG).show();
            }
            SingleInstanceVerifyPswActivity.this.finish();
        }
    }

    /**
     * Handles the NFC sign-verify response exactly as the QR listener handles its own.
     */
    final class OnlinePaymentVerifyListener extends UiTransactionListener {
        private OnlinePaymentVerifyListener() {
        }

        @Override
        public void onTransactionSuccessUI(int what, int stat, Object request, Object result) {
            OnLinePaymentVerifyRsp rsp = (OnLinePaymentVerifyRsp) result;
            super.onTransactionSuccessUI(what, stat, request, result);

            LogUtil.i(TAG, "OnlinePaymentVerifySignListener : success");
            if (rsp != null) {
                OnlinePayVerifyPswResultEvent entity = new OnlinePayVerifyPswResultEvent();
                entity.operate = "1";
                entity.aid = aid;
                entity.orderNumber = orderNo;
                entity.secretKeyIndex = rsp.getPubKeyNo();
                entity.signedData = rsp.getSign();
                entity.verifyMethod = Integer.valueOf("1");
                EventBus.getDefault().post(entity);
            }
            SingleInstanceVerifyPswActivity.this.finish();
        }

        @Override
        public void onTransactionFailedUI(int what, int stat, Object request, Object result) {
            super.onTransactionFailedUI(what, stat, request, result);
            postCloseEvent();
            hideLoading();
            if (result != null) {
                String error = (String) result;
                Toast.makeText(AppUtil.getAppContext(), error, Toast.LENGTH_LONG).show();
            }
            SingleInstanceVerifyPswActivity.this.finish();
        }
    }

    // 处理短密码的逻辑关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JudgeOpenFingerFeature(AmountHolder holder) {
        // Every AmountHolder event posts the close event, but the page itself finishes only when
        // amount equals 1.
        postCloseEvent();
        if (holder.amount == 1) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSelf(OnlinePayVerifyPswResultEvent view) {
        // Only operate "2" finishes the page, so the operate "1" success events this activity
        // posts are ignored here. postCloseEvent sends exactly this kind of event.
        if (view != null && view.operate.equals("2")) {
            finish();
        }
    }

    /**
     * Sets only operate "2", with no order, aid or signature.
     */
    private static void postCloseEvent() {
        OnlinePayVerifyPswResultEvent entity = new OnlinePayVerifyPswResultEvent();
        entity.operate = "2";
        EventBus.getDefault().post(entity);
    }

    @Override
    public void onBackPressed() {
        // When the auth container is expanded, back collapses it and closes the whole page with a
        // close event instead of the default back handling.
        if (authContainer != null && authContainer.expanded) {
            authContainer.collapse();
            postCloseEvent();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop posts the close event, including the stop that follows finish() on a success
        // path. Subscribers can therefore receive operate "2" after operate "1".
        postCloseEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and event-bus registrations made in onCreate.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        unRegisterEventBus();
    }
}

package com.nearme.wallet.bank.payment.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.ModeHolder;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.TransactionManager;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.QrCodeUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.payment.net.ConsumeTokenRequest;
import com.nearme.wallet.bank.payment.net.NewQrcodeRequest;
import com.nearme.wallet.bank.payment.net.QrCodePayBankCardListRequest;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.qp.domain.rsp.QrCodeRspVo;
import com.nearme.wallet.utils.BrightnessUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the QR payment screen; holds its view weakly so a finished activity is not kept
 * alive by pending network, timer or TSM callbacks.
 */
public final class QrCodePresenterImpl implements PaymentCallbacks.PaymentListener {

    static final String TAG = "QrPresenterImpl";

    public static int MODE_DEFAULT = 0;
    public static int MODE_QR = 1;

    /**
     * Set to null by detachView, so every callback checks both the reference and its referent
     * before use.
     */
    protected WeakReference<PaymentCallbacks.PaymentTypedListener> mView;
    int mType = 0;
    public boolean fetch = false;

    public String from = "";
    /** The page showing the code, for the statistics. */
    public String sourcePage;
    /** Whether the view polls for the code being used. */
    public boolean polling;

    String bankCode = "5";

    UiTransactionListener<PayCardListRspVo> payListener = new PayCardListCallback(this);

    /**
     * Receives the new QR payload: starts bitmap generation off the UI thread and stores qrFrom
     * and qrGetTime, which polling needs before it will run.
     */
    UiTransactionListener<QrCodeRspVo> listener = new UiTransactionListener<QrCodeRspVo>() {

        @Override
        public void onTransactionSuccessUI(int type, int flag, Object extra, QrCodeRspVo qrCodeResult) {
            if (qrCodeResult != null) {
                if (!TextUtils.isEmpty(qrCodeResult.getQrCode())) {
                    final String qrcodeStr = qrCodeResult.getQrCode();
                    QrCodeGenerateTask qrCodeGenerateTask = new QrCodeGenerateTask(qrcodeStr);
                    TransactionManager.getInstance().submit(qrCodeGenerateTask, TransactionManager.getProvider().getScheduler());
                    // Assigned after the generation task is submitted; QrCodeGenerateTask reads
                    // this field later on the main thread rather than its own copy.
                    qrCodeContent = qrcodeStr;
                }

                qrFrom = qrCodeResult.getQrFrom();
                qrGetTime = qrCodeResult.getQrGetTime();
                LogUtil.w(TAG, "qrCodeResult=" + qrCodeResult);
            }
        }

        @Override
        public void onTransactionFailedUI(int type, int code, Object extra, Object result) {
            if (mView != null && mView.get() != null) {
                mView.get().onHide();
                // The extra object is cast to Integer, so every request that reports here must
                // pass an Integer as its extra.
                mView.get().onResult((Integer) extra, result);
            }
        }
    };

    private UiTransactionListener<PageNoticeRspVO> upgradeListener = new UiTransactionListener<PageNoticeRspVO>() {

        @Override
        public void onTransactionSuccessUI(int type, int flag, Object extra, PageNoticeRspVO result) {
            super.onTransactionSuccessUI(type, flag, extra, result);
            LogUtil.w(TAG, "fetch public notice success");
            if (mView != null && mView.get() != null) {
                LogUtil.w(TAG, "mView.get().upgradeNotices");
                mView.get().onNoticeLoaded(result);
            }
        }

        @Override
        public void onTransactionFailedUI(int type, int code, Object extra, Object result) {
            super.onTransactionFailedUI(type, code, extra, result);
            if (result != null) {
                LogUtil.w(TAG, "fetch public notice fail:" + (String) result);
            }
            if (mView != null && mView.get() != null) {
                LogUtil.w(TAG, "mView.get().upgradeNotices(null)");
                mView.get().onNoticeLoaded(null);
            }
        }

    };

     /**
      * Handles the consume-token poll result; a non-empty token means a payment happened and
      * triggers the transaction-record fetch through the TSM service.
      */
     UiTransactionListener<String> tokenListener = new UiTransactionListener<String>() {

        @Override
        public void onTransactionSuccessUI(int type, int flag, Object extra, String tokenResult) {
            if (mView == null || mView.get() == null || mView.get().getActivity() == null) {
                return;
            }
            if (TextUtils.isEmpty(tokenResult)) {
                return;
            }
            consumeTokenId = tokenResult;
            // In default mode the card list is also reloaded through onError, which reruns the
            // card status flow.
            if (mType == MODE_DEFAULT) {
                onError(bankCode);
            }
            // Checked again because onError may have changed the view state before the TSM service
            // is bound.
            if (mView == null || mView.get() == null || mView.get().getActivity() == null) {
                return;
            }
            CupToolsManager.getInstance().initCupToolsBasic(mView.get().getActivity(), new TsmBindCallback(QrCodePresenterImpl.this));
        }

        @Override
        public void onTransactionFailedUI(int type, int code, Object extra, Object result) {
            if (result != null) {
                LogUtil.w(TAG, "qrcodeToken=====fail" + (String) result);
            }
        }
    };

    /**
     * Posted with a delay from the NFC mode event, so polling resumes only if the view is still
     * alive when it fires.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView == null || mView.get() == null) {
                return;
            }
            startPolling();
        }
    };

    public QrCodePresenterImpl(PaymentCallbacks.PaymentTypedListener view) {
        this.mView = new WeakReference<>(view);
        // Registers for ModeHolder events; nothing shown unregisters it.
        EventBus.getDefault().register(this);
    }

    private String tokenId;
    String consumeTokenId;
    private String qrCodeContent;

    private String qrFrom;
    private String qrGetTime;

    /**
     * Despite its name, this loads the pay card list for the given card type after the CPLC read
     * completes, and remembers the type for the card-type filter.
     */
    @Override
    public void onError(String cardType) {
        this.bankCode = cardType;
        new GetCplcTask() {
            @Override
            public void onCplcResult(String result) {
                QrCodePayBankCardListRequest request = new QrCodePayBankCardListRequest(result,
                        DeviceFeatures.Holder.INSTANCE.isSupportUnionPayTsm(), cardType);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(request, payListener);
            }
        }.start();
    }

    String refNum;
    String qrTokenId;
    String cardType;

    /**
     * Stores the card identifiers so RefreshQrTask can request a new code with the same values,
     * then requests a QR code once the CPLC is read.
     */
    @Override
    public void onSubmit(String cardType, String refNum, String qrTokenId, int type) {
        this.cardType = cardType;
        this.qrTokenId = qrTokenId;
        this.refNum = refNum;
        this.mType = type;
        this.tokenId = qrTokenId;
        new GetCplcTask() {
            @Override
            public void onCplcResult(String result) {
                NewQrcodeRequest request = new NewQrcodeRequest(cardType, refNum, result, qrTokenId);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(request, listener);
            }
        }.start();

    }

    private TimerTask fetchRefreshTask;

    private Timer timer;
    private TimerTask fetchTask;
    private Timer fetchTimer;

    /**
     * Refreshes the QR code every 60 seconds after a 60 second delay and starts the 2 second
     * consume-token poll.
     */
    @Override
    public void onShow() {
        // A cancelled Timer cannot take new tasks, so a fresh one is made on each show; onHide
        // cancels it and clears the task so both are rebuilt.
        timer = new Timer();
        if (fetchRefreshTask == null) {
            fetchRefreshTask = new RefreshQrTask(this);
        }
        if (timer != null && fetchRefreshTask != null) {
            timer.schedule(fetchRefreshTask, 60000, 60000);
        }
        startPolling();
    }

    /**
     * Restarts polling from scratch: the old timer and task are cancelled first, because a
     * TimerTask that has been scheduled cannot be scheduled again.
     */
    public void startPolling() {
        if (mView == null || mView.get() == null || mView.get().getActivity() == null) {
            return;
        }
        stopPolling();
        fetchTimer = new Timer();
        if (fetchTask == null) {
            fetchTask = new TimerTask() {

                @Override
                public void run() {
                    // Polls only while fetch is set and a QR code has been issued, because the
                    // request needs the token, qrFrom and qrGetTime.
                    if (fetch && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(qrFrom) && !TextUtils.isEmpty(qrGetTime)) {
                        requestConsumeToken();
                    }
                }
            };
        }

        if (fetchTimer != null && fetchTask != null) {
            fetchTimer.schedule(fetchTask, 2000, 2000);
        }
    }

    /**
     * Cancelling the timer also drops its task, so fetchTask is nulled so that startPolling makes
     * a new one.
     */
    private void stopPolling() {
        if (fetchTimer != null) {
            fetchTimer.cancel();
            fetchTimer = null;
            if (fetchTask != null) {
                fetchTask.cancel();
                fetchTask = null;
            }
        }
    }

    @Override
    public void onComplete() {
        if (mView == null || mView.get() == null || mView.get().getActivity() == null) {
            return;
        }
        // Full brightness while the code is shown so scanners can read it; -1 in onDismiss hands
        // control back to the system setting.
        BrightnessUtils.setScreenBrightness(mView.get().getActivity(), 1.0F);
    }

    @Override
    public void onDismiss() {
        if (mView == null || mView.get() == null || mView.get().getActivity() == null) {
            return;
        }
        BrightnessUtils.setScreenBrightness(mView.get().getActivity(), -1.0F);
    }

    @Override
    public void onBack() {
        List<String> positions = new ArrayList<>();
        // Notice position code requested for this screen.
        positions.add("13");

        NoticeManager.getInstance().requestPublicNotices(upgradeListener, positions);
    }

    /**
     * onCancel and onRetry only switch the fetch flag that gates both refresh and polling.
     */
    @Override
    public void onCancel() {
        fetch = true;
    }

    @Override
    public void onRetry() {
        fetch = false;
    }

    public void requestConsumeToken() {
        if (mView == null || mView.get() == null || mView.get().getActivity() == null) {
            return;
        }
        ConsumeTokenRequest request = new ConsumeTokenRequest(tokenId, qrFrom, qrGetTime);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, tokenListener);
    }

    @Override
    public void onHide() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            // fetchRefreshTask is always set whenever timer is non-null after onShow, so it is not
            // null-checked here.
            fetchRefreshTask.cancel();
            fetchRefreshTask = null;
        }
        stopPolling();
        // Also drops a pending delayed restart so polling does not resume after the screen hides.
        ThreadUtils.getMainHandler().removeCallbacks(pollRunnable);
    }

    /**
     * Builds a 2500x270 barcode and a 420 pixel QR code with a logo on a worker thread, then hands
     * both to the view on the main thread.
     */
    final class QrCodeGenerateTask extends BaseTransaction<Object> {
        private String qrContent;

        private QrCodeGenerateTask(String qrc) {
            qrContent = qrc;
        }

        @Override
        public Object getDefaultCache() {
            final Bitmap baBitmap = QrCodeUtil.createBarCode(qrContent, 2500, 270);
            Bitmap bitam = BitmapFactory.decodeResource(AppUtil.getAppContext().getResources(), R.drawable.tsm_qrcode_logo_big);
            final Bitmap bitmap = QrCodeUtil.createQrCode(qrContent, 420, bitam);
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Delivers the result if either bitmap was built; the view must handle one of
                    // them being null.
                    if ((baBitmap != null || bitmap != null)) {
                        if (mView == null || null == mView.get()) {
                            return;
                        }
                        mView.get().onQrReady(baBitmap, bitmap, qrCodeContent);
                        mView.get().onHide();
                    }
                }
            });
            return null;
        }
    }

    /**
     * Returns the first capture group of the last match of the configured regex in the text, or an
     * empty string when there is no regex, no match or the pattern is invalid.
     */
    static String extractAmount(String str) {
        String regex = WalletSPHelper.getKeyUnionPayDisaccountRegex();
        if (TextUtils.isEmpty(regex)) {
            return "";
        }

        String result = "";
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                result = matcher.group(1);
            }
        } catch (Exception e) {
            return "";
        }

        if (result == null) {
            return "";
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNfcOpenDialogEvent(ModeHolder event) {
        if (mView == null || mView.get() == null || mView.get().getActivity() == null) {
            return;
        }
        // Mode 2 resumes polling after 10 seconds; mode 1 stops it at once.
        if (TextUtils.equals(event.mode, "2")) {
            ThreadUtils.postToMainDelayed(pollRunnable, 10000L);
            return;
        }
        if (TextUtils.equals(event.mode, "1")) {
            stopPolling();
        }
    }

    public void detachView() {
        if (mView != null && mView.get() != null) {
            mView.clear();
            mView = null;
        }
    }

}

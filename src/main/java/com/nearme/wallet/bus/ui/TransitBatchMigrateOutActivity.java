/*
 * Drives a screen that moves each transit card on a migration voucher off this phone. Once the
 * CPLC is read, the voucher is queried and then polled every retryDelay ms. The first answer with
 * a non-empty card list loads the cards into the card-stack animator and hands them to the migrate
 * presenter. The presenter's per-card callbacks shift the stack, retitle the page and reset the
 * progress bar, and NFC operation progress moves the bar. When the presenter ends, the result
 * screen opens once, and any failed cards it returns are shifted again here.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.nfc.domain.transit.req.QueryQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.cardstack.CardStackAnimator;
import com.nearme.wallet.bus.mvp.QrCodeCallbacks;
import com.nearme.wallet.bus.mvp.QueryQrCodeCallbacks;
import com.nearme.wallet.bus.present.QueryMigrateVoucherPresenter;
import com.nearme.wallet.bus.present.TransitMigrateOutCardPresenter;
import com.nearme.wallet.bus.widget.AutoSlideProgressView;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.entrance.utils.interfaces.ResultCallback;
import com.nearme.wallet.entrance.utils.sticky.LottieAnimHelper;
import com.nearme.wallet.event.CloseEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.ui.CardOperator;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view callbacks of both presenters and the NFC operation callback, which share the
 * fields below with the Handler runnables.
 */
public class TransitBatchMigrateOutActivity extends BusBaseActivity implements QrCodeCallbacks.QrCodeCardView,
        QueryQrCodeCallbacks.QueryQrCodeView, ResultCallback, CardOperator.CardOperationCallback {
    /**
     * Identifies the cards to move; initViews re-reads it from the intent and calls finish when it
     * is empty.
     */
    @Autowired(name = "voucherExtra")
    protected String voucherCode;
    private NearToolbar toolbar;
    private TextView titleText;
    private TextView subTitleText;
    LottieAnimationView cardAnimationView;
    LottieAnimationView arrowAnimationView;
    private RelativeLayout failLayout;
    private TextView failReasonText;
    private AutoSlideProgressView progressController;
    private TextView progressText;
    private CardStackAnimator shiftCardController;
    private CardOperator nfcHelper;
    private NetStatusErrorView errorView;
    private LottieAnimationView failAnimationView;
    /**
     * Copied onto the query request; initViews reads it with CodeHolder.Kinds.Levels.FIRST as the
     * default.
     */
    @Autowired(name = "cardType")
    protected Byte cardType;
    private QueryMigrateVoucherPresenter queryPresenter;
    private TransitMigrateOutCardPresenter migratePresenter;
    private QueryQrCodeInfoReq queryRequest;

    /**
     * An installed version code below this calls finish in initViews.
     */
    @Autowired(name = "minVersion")
    protected int minVersion;

    private QrCodeCardInfo currentCard;

    /**
     * Base value the computed progress starts from after each resetProgress.
     */
    private static final int INTERNAL_MAX_PROGRESS = 10;
    /**
     * Hint value shown once the computed progress reaches progressLength.
     */
    private static final int MAX_PROGRESS = 100;

    private int currentProgress;

    /**
     * When true, back press closes the page; otherwise it only shows a hint. Set on no network or
     * a query failure, cleared by resetProgress and by a network-triggered retry.
     */
    private boolean isFailed ;

    /**
     * Guards the one-time card setup in onQueryQrCodeInfo, so later polls do not rebuild the task
     * list.
     */
    private boolean taskListInitialized;

    /**
     * Last response passed to onQueryQrCodeInfo; while non-null, query errors only reschedule the
     * poll and network changes do not re-query.
     */
    private QueryQrCodeInfoRsp queryResult;

    /**
     * Keeps onLoadEnd from opening the result screen twice; cleared when failed cards are retried.
     */
    private boolean hasNavigatedToResult;

    /**
     * Matched in onActivityResult to recognise the result screen's answer.
     */
    private int requestCode = 200;

    private Handler handler;

    /**
     * Delay in ms between voucher polls, also used after a poll error.
     */
    private long retryDelay = 5000L;

    /**
     * Threshold in updateProgress at or above which the full hint is shown instead of moving the
     * bar.
     */
    private int progressLength = 0;

    private int baseProgress = 0 ;

    /**
     * Operation progress scaled by 8/10.
     */
    private int stepProgress = 0;

    private int extraProgress = 0;

    /**
     * Next value shown by progressTickRunnable, held between 0 and 95.
     */
    private int loopProgress = 1;

    /**
     * Last operation progress, or a running value stepped by 10 when progress 0 is reported,
     * capped at 95 in that case.
     */
    private int fakeProgress = 0;

    /**
     * Stops progressTickRunnable from re-posting itself; set in onLoadEnd and cleared in
     * resetProgress.
     */
    private boolean isProgressStopped = false;

    /**
     * Passed to animateShift for the next card; onLoadError sets it true and onLoadStart sets it
     * false.
     */
    private boolean lastCardSuccess = true;

    /**
     * Pauses, then cancels; a null view is skipped.
     */
    private static void stopAnimation(LottieAnimationView view) {
        if (view != null) {
            view.pauseAnimation();
            view.cancelAnimation();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_batch_migrate_card;
    }

    /**
     * Reads the extras, builds the query request, binds the views, and creates the animators and
     * presenters; the query itself waits for onCplcReady.
     */
    @Override
    public final void initViews() {
        voucherCode = getIntent().getStringExtra("voucherExtra");
        minVersion = getIntent().getIntExtra("minVersion", 0);
        cardType = getIntent().getByteExtra("cardType", CodeHolder.Kinds.Levels.FIRST);

        if (TextUtils.isEmpty(voucherCode)) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showShort("数据异常");
            finish();
        }

        int appVersionCode = AppInfoUtil.getVersionCode(AppUtil.getAppContext());

        // Example: installed version 100 with minVersion 120 closes the page, while the default
        // minVersion 0 lets any non-negative version through.
        if (appVersionCode < minVersion) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.migrate_version_not_support_hint);
            finish();
        } else {
            // onCplcReady sets the CPLC on this request again once it has been read.
            queryRequest = new QueryQrCodeInfoReq(voucherCode, cplc);
            queryRequest.setCardType(cardType);
            // Without a network the page starts in the failed state, so back press closes it.
            if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                isFailed = true;
            }
        }

        toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setVisibility(View.GONE);

        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.sub_title);
        progressText = findViewById(R.id.tv_progress);
        cardAnimationView = findViewById(R.id.card_animation_view);
        arrowAnimationView = findViewById(R.id.arrow_animation_view);
        failAnimationView = findViewById(R.id.animation_view_fail);
        failReasonText = findViewById(R.id.tv_fail_reason);
        failLayout = findViewById(R.id.rl_fail);
        subTitleText.setText(getString(R.string.migrate_out_tip));

        failLayout.setVisibility(View.GONE);

        errorView = findViewById(R.id.error_view);
        setLoadingView(errorView);

        failAnimationView.setImageAssetsFolder("images");
        failAnimationView.loop(false);

        // Starting a shift stops both Lottie views; when the shift ends the scan animation plays
        // and the arrow animation starts 1150 ms later.
        shiftCardController = CardStackAnimator.create((RelativeLayout) findViewById(R.id.shift_card_layout), false);
        shiftCardController.listener = new CardStackAnimator.ShiftListener() {
            @Override
            public void onShiftStart() {
                stopAnimation(cardAnimationView);
                stopAnimation(arrowAnimationView);
            }

            @Override
            public void onShiftEnd() {
                LottieAnimHelper.play(cardAnimationView, "move_out_scan.json", "images", -1, -1, true);
                cardAnimationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LottieAnimHelper.play(arrowAnimationView, "move_out_arrow.json", "images", -1, -1, true);
                    }
                }, 1150L);
            }
        };

        progressController = new AutoSlideProgressView();
        progressController.addStage();
        progressController.addMainStage();
        // 10 + 8*10 = 90: an operation progress of 100 gives stepProgress 80, so 10 + 80 reaches
        // this length and shows the full hint.
        progressLength = INTERNAL_MAX_PROGRESS + 8*10;
        progressController.callback = new AutoSlideProgressView.ProgressCallbackWrapper(progressListener);
        showProgressHint(0);
        // The bar's callback reaches progressListener, which shows the bar value minus one.
        progressController.start(60000L);

        queryPresenter = new QueryMigrateVoucherPresenter(this);

        migratePresenter = new TransitMigrateOutCardPresenter(this, this, this);

        // onQueryQrCodeInfo builds a new operator with the CPLC read by then before it fills the
        // task list.
        nfcHelper = new CardOperator(this, cplc, (byte)0);
    }

    @Override
    public final void onCplcReady() {
        // the voucher's cards are queried, and moved out, with this phone's CPLC, which is read after initViews
        if (queryRequest != null) {
            queryRequest.setCplc(cplc);
        }
        queryCardInfo();
    }

    /**
     * Hides the progress text behind the loading view; onQueryQrCodeInfo or onQueryError hides the
     * loading view again.
     */
    private void queryCardInfo() {
        showContentLoading();
        progressText.setVisibility(View.GONE);
        queryPresenter.queryMigrateVoucherStatus(queryRequest);
    }

    @Override
    public final void onQueryQrCodeInfo(QueryQrCodeInfoRsp queryQrCodeInfoRsp) {
        queryResult = queryQrCodeInfoRsp;
        hideContentLoading();
        progressText.setVisibility(View.VISIBLE);
        if ((null == queryQrCodeInfoRsp) || Utilities.isNullOrEmpty(queryQrCodeInfoRsp.getQrCodeCardInfoList())) {
            LogUtil.w(TAG, "queryQrCodeInfoRsp is null");
        } else {
            if ("EXPIRED".equals(queryQrCodeInfoRsp.getVouchStatus())) {
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_qr_code_outdate);
                finish();
                return;
            }
            if (!taskListInitialized) {
                if ("EXPIRED".equals(queryQrCodeInfoRsp.getVouchStatus())) {
                    ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_qr_code_outdate);
                    finish();
                    return;
                }
                HashMap<String, String> paramMap = new HashMap<>();
                // Reports the page with the card count, for example shiftCount "3" for three
                // cards.
                paramMap.put("from", "3000");
                paramMap.put("shiftCount", String.valueOf(queryQrCodeInfoRsp.getQrCodeCardInfoList().size()));
                reportPageEvent("BatchCardTransferOutProcessPage", paramMap);

                shiftCardController.setCards(queryQrCodeInfoRsp.getQrCodeCardInfoList());
                // the operator made in initViews had no CPLC yet (it is read after initViews)
                nfcHelper = new CardOperator(this, cplc, (byte) 0);
                // The presenter uses the voucher, CPLC, operator and response to drive the
                // per-card callbacks below.
                migratePresenter.initTaskList(voucherCode, cplc, nfcHelper, queryQrCodeInfoRsp);
                taskListInitialized = true;
            }
            if (null == handler) {
                // Created lazily, so onQueryError and onDestroy check it for null.
                handler = new Handler();
            }
            handler.postDelayed(queryRunnable, retryDelay);
        }

    }

    /**
     * Re-posted by onQueryQrCodeInfo and onQueryError; onDestroy removes any pending run.
     */
    Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryPresenter.queryMigrateVoucherStatus(queryRequest);
        }
    };

    AutoSlideProgressView.ProgressListener progressListener = new AutoSlideProgressView.ProgressListener() {
        @Override
        public void onProgress(int progress) {
            // Shows one less than the bar's value, for example 51 shows 50; 0 is ignored.
            if (progress > 0) {
                showProgressHint(progress-1);
            }
        }
    };

    //每次执行进度提示加一，最多到95，并按tickDelay继续循环
    Runnable progressTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (isProgressStopped) {
                return;
            }
            showProgressHint(loopProgress);
            loopProgress++;
            if (loopProgress < 0) {
                loopProgress = 0;
            }
            // Holds at 95: after 95 is shown, the increment gives 96, which is cut back to 95.
            if (loopProgress > 95) {
                loopProgress = 95;
            }
            // The cast truncates tickDelay to 585 ms.
            handler.postDelayed(progressTickRunnable, (long) tickDelay);
        }
    };

    float tickDelay = 585.1064f;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending polls and ticks, which would otherwise run against the destroyed
        // activity.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        stopAnimation(cardAnimationView);
        stopAnimation(arrowAnimationView);
        stopAnimation(failAnimationView);
    }

    @Override
    public final void onQueryError(int errorCode, Object data) {
        hideContentLoading();

        // -1 means the login was cancelled; the page closes without showing the failure view.
        if (errorCode == -1) {
            LogUtil.w(TAG, "cancel login out");
            finish();
            return;
        }

        // Once any response has arrived, a later poll error only schedules the next poll, so a
        // running migration is not replaced by the failure view.
        if (queryResult != null) {
            if (null != handler) {
                handler.postDelayed(queryRunnable, retryDelay);
            }
            return;
        }
        // data is cast to String, so any other type throws ClassCastException.
        String errMsg = (String) data;
        failLayout.setVisibility(View.VISIBLE);
        failReasonText.setText(errMsg);
        // Starts the failure animation only if it is not already playing, so repeated errors do
        // not restart it.
        if (null != failAnimationView && !failAnimationView.isAnimating()) {
            failAnimationView.setAnimation("nfc_fail_blue.json");
            failAnimationView.playAnimation();
        }
        isFailed = true;
        // Shows the toolbar with its up button; isFailed, set above, also lets back press close
        // the page.
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadStart() {
        lastCardSuccess = false;
        LogUtil.w(TAG, "migrateOutFail");
        resetProgress();
    }

    @Override
    public final void onLoadEnd() {
        LogUtil.w(TAG, "finishMigrate_isGoNext=" + hasNavigatedToResult);
        stopAnimation(cardAnimationView);
        stopAnimation(arrowAnimationView);
        cardAnimationView.setVisibility(View.GONE);
        arrowAnimationView.setVisibility(View.GONE);
        if (!hasNavigatedToResult) {
            TransitBatchMigrateCardResultActivity.start(this, migratePresenter.migratedCards, migratePresenter.failedCards, 4, requestCode, "BatchCardTransferOutProcessPage");
            // Zero transitions, so the result screen replaces this one without animation.
            overridePendingTransition(0, 0);
            hasNavigatedToResult = true;
        }
        isProgressStopped = true;
    }

    @Override
    public final void onLoadError() {
        lastCardSuccess = true;
        showProgressHint(100);
        resetProgress();
    }

    @Override
    public final void onQrCodeCardInfo(QrCodeCardInfo qrCodeCardInfo, int current, int total) {
        LogUtil.w(TAG, "beginMigrate mIsLastCardMigrateSuc=" + lastCardSuccess);
        currentCard = qrCodeCardInfo;
        shiftCardController.animateShift(lastCardSuccess);
        titleText.setText(String.format(getString(R.string.transit_migrate_out_doing), String.valueOf(current), String.valueOf(total)));
        resetProgress();
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == this.requestCode) && (resultCode == Activity.RESULT_OK) && (null != data)) {
            List<QrCodeCardInfo> failList = (List<QrCodeCardInfo>) data.getSerializableExtra("failList");
            if (Utilities.isNullOrEmpty(failList)) {
                finish();
                return;
            }
            lastCardSuccess = true;
            cardAnimationView.setVisibility(View.VISIBLE);
            arrowAnimationView.setVisibility(View.VISIBLE);
            shiftCardController.setCards(failList);
            migratePresenter.startShift(failList);
            // Lets onLoadEnd open the result screen again once the retry ends.
            hasNavigatedToResult = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchMigrateComplete(CloseEvent event) {
        // Closes on a CloseEvent only while the activity is still alive.
        if (ActivityUtil.isContextAlive(this)) {
            finish();
        }
    }

    @Override
    public final void onSelected2(int progress) {
        onProgressUpdate(progress);
    }

    //progress为0时按10递增，最多到95
    private void onProgressUpdate(int progress) {
        if (progress == 0) {
            this.fakeProgress = fakeProgress + 10;
            if (this.fakeProgress > 95) {
                this.fakeProgress = 95;
            }
        } else {
            this.fakeProgress = progress;
        }

        // Integer scaling by 8/10: 95 gives 760/10 = 76, and 100 gives 80.
        this.stepProgress = 8*fakeProgress;
        this.stepProgress = stepProgress/10;
        updateProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }

        //界面还没有数据时，网络恢复后重新查询
        if (queryResult != null) {
            return;
        }
        // Only a change to a connected state retries; a null event is ignored.
        if (null != event && !event.isNoneNet()) {
            retryShowContentLoading();
            isFailed = false;
            queryCardInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        queryCardInfo();
    }

    @Override
    public void onBackPressed() {
        // While a migration runs, back only shows a hint; in the failed state it closes the page.
        if (!isFailed) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.migrate_in_back_press_tip);
        } else {
            finish();
        }
    }

    private void updateProgress() {
        // Example: after resetProgress 10 + 0 + 0 = 10; operation progress 50 gives 10 + 40 = 50;
        // a total of 90 or more shows 100 instead of moving the bar.
        currentProgress = baseProgress + stepProgress + extraProgress;
        Log.w(TAG, "mCurProgress:" + currentProgress + ",progressLenth=" + progressLength);
        if (currentProgress >= progressLength) {
            showProgressHint(MAX_PROGRESS);
        } else {
            progressController.setProgress(currentProgress);
        }
    }

    /**
     * Clears the per-card counters and isFailed, sets the base to 10, pushes it to the bar,
     * restarts the bar and shows 0.
     */
    private void resetProgress() {
        isFailed = false;
        isProgressStopped = false;
        loopProgress = 1;
        stepProgress = 0;
        extraProgress = 0;
        fakeProgress = 0;
        baseProgress = INTERNAL_MAX_PROGRESS;
        updateProgress();
        progressController.restart();
        showProgressHint(0);
    }

    private void showProgressHint(int progress) {
        // Fills the hint format with the number, for example 100 once a card completes.
        String progressHint = getString(R.string.migrate_batch_progress_hint, progress);
        progressText.setText(progressHint);
    }

    @Override
    public final void onOperationProgress(int progress, String msg) {
            onProgressUpdate(progress);
    }

}

/*
 * Shows the result of a transit-card top-up: it reads the order, card and amount data from the
 * launching intent, enqueues the card command when no status was passed in, and runs a simulated
 * progress bar until a result arrives. A result comes either from the intent's COMMAND_STATUS or
 * from a main-thread DisplayConfigEvent whose title and subtitle match this order number and aid.
 * Success refreshes the card balance first, then swaps to the success panel, fills the fee
 * breakdown, posts a notification and syncs records. Failure shows the failed panel with a retry
 * button, and retry resubmits the command. onCplcReady fills the fields and view references that
 * the other methods read, so it has to run before them.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalExitAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.req.CardNoReq;
import com.nearme.nfc.domain.transit.rsp.CardNoRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.CommandTypeMapper;
import com.nearme.wallet.bus.model.extra.ExtraBaseModel;
import com.nearme.wallet.bus.model.extra.ExtraPlainModel;
import com.nearme.wallet.bus.present.BusRecordPresenter;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.present.TransitOrderQueue;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.event.DisplayConfigEvent;
import com.nearme.wallet.event.FlagEvent;
import com.nearme.wallet.nfc.utils.NotificationHelper;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusRechargeResultActivity extends BusBaseActivity implements View.OnClickListener {
    /**
     * Waiting panel; the code shows one of three panels at a time: this one, paySuccessView or
     * payFailedView.
     */
    private View mTopupingView;
    /**
     * Ceiling for the simulated progress, so the bar stops short of full until showResultTitle
     * sets it to 100.
     */
    private static final int INDEX_MAX_PROGRESS = 95;
    /**
     * Delay in milliseconds between simulated progress steps.
     */
    private static final int TIME_UPDATE_PERIOD = 1000;
    /**
     * Order number, app code, command and aid are replaced from the intent; onCplcReady finishes
     * the activity if any of them is empty.
     */
    private String mOrderNo = "";
    private String mAppCode = "";
    private String mAid = "";
    private String mCommand = "";
    /**
     * All amounts are integers divided by 100 when formatted, e.g. 1050 displays as "10.50".
     */
    private int mTopupAmount;

    ProgressBar progressBar;
    /**
     * Created with the activity; it drives progressTask, whose pending posts are removed in
     * updateResultState, showResultTitle and onDestroy.
     */
    private Handler uiHandler = new Handler();
    private ProgressRunnable progressTask = new ProgressRunnable(this);
    /**
     * Null while a top-up is in progress, set by showResultTitle; onBackPressed compares it with
     * the success and failure strings.
     */
    private String resultTitle;
    NearToolbar toolbar;
    /**
     * -1 starts a new submission, 0 shows failure, 1 shows success, and 2 or -1 start the progress
     * loop (see updateResultState).
     */
    private int commandStatus;
    private String failedCode;
    private String failedMsg;
    private String productName = "";
    private String mobile = "";
    private String cardNo = "";
    private View paySuccessView;
    private NearButton accomplishButton;
    private TextView topupTypeView;

    private int payAmount;
    private TextView cardNoView;
    /**
     * Seeded from the local card record in onCplcReady and replaced by the value refreshBalance
     * loads.
     */
    private int balance;

    private int experienceGoldAmount;
    private int restrictDeductionAmount;
    private int openCardCouponAmount;
    private int normalOpenCardFeeAmount;
    /**
     * When non-zero, bindPaySuccessView shows this as the paid total instead of summing the
     * separate amounts.
     */
    private int openCardFeePlusTopupAmount;
    private LinearLayout feeContainer;
    /**
     * Reset on each submission; reportExposure measures the elapsed time from here.
     */
    private long startTime;
    private View payFailedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets operateResult receive DisplayConfigEvent; onDestroy unregisters.
        registerEventBus();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_topup_result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel finishes directly and skips the resultTitle check that onBackPressed applies.
        if (item.getItemId() == R.id.cancel_select) {
            BusLogger.logEvent("Wallet_001001 007 201", "click cancleBtn btn");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCplcReady() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 is the default when no status was passed, which makes submitTopup enqueue a fresh
            // command.
            commandStatus = intent.getIntExtra("COMMAND_STATUS", -1);
            failedCode = intent.getStringExtra("FAILED_CODE");
            failedMsg = intent.getStringExtra("FAILED_MSG");
            mOrderNo = intent.getStringExtra("orderNO");
            mAppCode = intent.getStringExtra("appCode");
            mCommand = intent.getStringExtra("commandType");
            mAid = intent.getStringExtra("aid");
            mTopupAmount = intent.getIntExtra("KEY_TOPUP_AMOUNT", 0);
            experienceGoldAmount = intent.getIntExtra("experienceGoldAmount", 0);
            restrictDeductionAmount = intent.getIntExtra("restrictDeductionAmount", 0);
            openCardCouponAmount = intent.getIntExtra("openCardCouponAmount", 0);
            normalOpenCardFeeAmount = intent.getIntExtra("normalOpenCardFeeAmount", 0);
            openCardFeePlusTopupAmount = intent.getIntExtra("openCardFeePlusTopupAmount", 0);
            payAmount = intent.getIntExtra("KEY_PAY_AMOUNT", 0);
            productName = intent.getStringExtra("KEY_PRODUCT_NAME");
            mobile = intent.getStringExtra("mobile");
            LogUtil.d(TAG, "topup_amount:" + mTopupAmount + "----pay_amount:" + payAmount + "---order:" + mOrderNo + "---appCode:" + mAppCode + ",mExperienceGoldAmount=" + experienceGoldAmount);
        }
        // All four identifiers are needed to build the queued command and to match incoming result
        // events.
        if (TextUtils.isEmpty(mOrderNo) || TextUtils.isEmpty(mAppCode) || TextUtils.isEmpty(mCommand) || TextUtils.isEmpty(mAid)) {
            ToastUtils.showToast(this, R.string.param_error);
            finish();
            return;
        }
        mTopupingView = findViewById(R.id.topuping);
        progressBar = (ProgressBar) Views.findViewById(mTopupingView, R.id.progress);
        paySuccessView = findViewById(R.id.pay_success);
        payFailedView = findViewById(R.id.pay_failed);
        cardNoView = findViewById(R.id.tv_cardNo_value);
        topupTypeView = findViewById(R.id.topup_type);
        // Seeding from the local record gives the success panel a balance even if the later
        // refresh fails.
        NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(mAid);
        if (cardDetail != null) {
            balance = cardDetail.getBalance();
        }
        // The card-number lookup runs alongside the top-up; cardNoView is already assigned, so a
        // late server answer can still update it.
        fetchCardNo(mAid);
        // The first submission is queued as a task with isRetry false.
        NfcTaskQueue.getInstance().post(new NfcTaskQueue.Task() {
            @Override
            public void run2() {
                submitTopup(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Done button path: logs the click, sends statistics and hands closing to BusNavigator.
        if (R.id.accomplish_btn == v.getId()) {
            BusLogger.logEvent("Wallet_001001 007 201", "click accomplish_btn btn");
            StatisticsUtils.sendEvent("800179", "7904");
            reportClickEvent("TransactionResultPage", "DoneButton");
            BusNavigator.closeAndNotify(this);
        } else if (R.id.retryBtn == v.getId()) {
            BusLogger.logEvent("Wallet_001001 007 201", "click retryBtn btn");
            // Retry shows the waiting panel again and resets the status to -1 so submitTopup
            // enqueues a new command with the retry flag.
            mTopupingView.setVisibility(View.VISIBLE);
            paySuccessView.setVisibility(View.GONE);
            payFailedView.setVisibility(View.GONE);
            commandStatus = -1;
            submitTopup(true);
            reportClickEvent("TransactionResultPage", "RetryButton");
            StatisticsUtils.sendEvent("800179", "7905");
        }
    }

    /**
     * Returns null, not an empty string, when there is no record or its card number is empty.
     */
    private String getCardNo() {
        NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(mAid);
        if (cardDetail != null && !TextUtils.isEmpty(cardDetail.getCardNo())) {
            return cardDetail.getCardNo();
        }
        return null;
    }

    /**
     * The title is cleared and centered each time; only showFailure passes true, and the other
     * callers hide the toolbar.
     */
    private void setupToolbar(boolean show) {
        toolbar = findViewById(R.id.action_bar);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setIsTitleCenterStyle(true);
            setSupportActionBar(toolbar);
            if (show)
                toolbar.setVisibility(View.VISIBLE);
            else
                toolbar.setVisibility(View.GONE);
        }

    }

    /**
     * Restarts the timer, clears the title and restarts the progress through prepareResultView,
     * and logs event 7901. When the intent already carried 0 or 1, prepareResultView shows that
     * result at once and nothing is enqueued.
     */
    private void submitTopup(boolean isRetry) {
        BusLogger.logEvent("Wallet_001001 007 502", "start,status=" + commandStatus);
        startTime = System.currentTimeMillis();
        prepareResultView();
        reportEvent("7901", null, null);
        if (commandStatus == -1) {
            ExtraBaseModel extraModel = new ExtraPlainModel();
            extraModel.aid = mAid;
            extraModel.appCode = mAppCode;
            extraModel.orderNo = mOrderNo;
            if (TextUtils.isEmpty(mCommand))
                extraModel.commandType = 2;
            else
                extraModel.commandType = CommandTypeMapper.toCommandType(mCommand);

            // cplc is the inherited value this activity requested through requestCplc.
            extraModel.cplc = cplc;
            // The retry flag is passed through as enqueue's second argument.
            if (isRetry) {
                TransitOrderQueue.getInstance().enqueue(extraModel, true);
            } else {
                TransitOrderQueue.getInstance().enqueue(extraModel, false);
            }
        }
    }

    /**
     * Start event 7901 carries only the order number. Other types add the result, and a fail
     * result also adds the reason; e.g. ("7903", fail, "timeout") sends {result: fail, failReason:
     * timeout, order}.
     */
    private void reportEvent(String type, String result, String reason) {
        HashMap<String, String> map = Maps.newHashMap();
        if (!TextUtils.equals(type, "7901")) {
            map.put(StatisticsUtils.result, result);
            if (TextUtils.equals(result, StatisticsUtils.fail))
                map.put(StatisticsUtils.failReason, reason);
        }
        map.put("order", mOrderNo);
        StatisticsUtils.sendEventWithParams("800179", type, map);
    }

    @Override
    public void onDestroy() {
        unRegisterEventBus();
        // Removing the pending progress step stops the runnable from touching the bar after the
        // activity is gone.
        uiHandler.removeCallbacks(progressTask);
        super.onDestroy();
    }

    private View createDetailItemView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent; bindPaySuccessView adds it to feeContainer.
        return layoutInflater.inflate(R.layout.layout_nfc_order_fail_detail_item, null, false);
    }

    private void bindDetailItem(View detailItemView, int nameResId, String content, int contentColorId) {
        TextView textView = detailItemView.findViewById(R.id.name);
        TextView contentTextView = detailItemView.findViewById(R.id.content);
        textView.setText(nameResId);
        contentTextView.setText(content);
        // 0 keeps the layout's own text color; the actual-pay row passes 0, and the discount rows
        // pass an accent color.
        if (contentColorId != 0) {
            contentTextView.setTextColor(getResources().getColor(contentColorId));
        }
    }

    /**
     * Holds the most recent callback that refreshBalance handed to the balance updater.
     */
    AsyncLoader.LoadCallback<Integer> callback = null;

    // For these two cards the card number is requested from the server; others read it from the local card record.
    private void fetchCardNo(final String aid) {
        // A successful re-auth calls fetchCardNo again with the same aid, so the request repeats
        // once auth completes. Every failure path only logs and leaves cardNo as it was, and
        // bindPaySuccessView then falls back to the local record.
        if ("A00000063201010510009156000014A1".equalsIgnoreCase(aid) || "A0000006320101050101100020080201".equalsIgnoreCase(aid)) {
            BusLogger.logEvent("Wallet_001001 007 401", "start");
            TransitCardRequests.getCardNo(new CardNoReq(cplc, mAppCode), new AuthTransactionListener<CardNoRsp>() {
                @Override
                public void onFailureUI(boolean needUpgrade, int code, Object o, String msg) {
                    BusLogger.logEvent("Wallet_001001 007 401", "onInnerError,code=" + code +",msg=" + (needUpgrade ? msg : o));
                }

                @Override
                public void onSuccess(int code, CardNoRsp cardNoRsp) {
                    BusLogger.logEvent("Wallet_001001 007 401", "onSuccess");
                    // A null response leaves cardNo unchanged, but the view is still set to
                    // whatever cardNo holds.
                    if (cardNoRsp != null) {
                        cardNo = cardNoRsp.getCardNo();
                    }
                    if (cardNoView != null) {
                        cardNoView.setText(cardNo);
                    }
                }

                @Override
                public void onFailureDispatch(int code, Object msg) {
                    BusLogger.logEvent("Wallet_001001 007 401", "onFail,code="+code+",msg="+msg);
                }

                @Override
                public void onAuthResult(boolean success) {
                    BusLogger.logEvent("Wallet_001001 007 401", "onAuthResult,result="+success);
                    if(success){
                        fetchCardNo(aid);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    BusLogger.logEvent("Wallet_001001 007 401", "onNetError,code="+errorCode+",msg="+msg);
                }
            });
        } else {
            // The local lookup runs only while cardNo is empty, so an existing value is kept.
            if (TextUtils.isEmpty(cardNo)) {
                cardNo = getCardNo();
            }
        }
    }

    /**
     * Shows the toolbar, retry text and error line. A code is appended in brackets: message
     * "Timeout" with code "E12" gives "Timeout[E12]", and a null message with that code gives
     * "[E12]". An empty code leaves the message as passed.
     */
    private void showFailure(View rootView, String errorCode, String errorMsg) {
        setupToolbar(true);
        TextView payResult = rootView.findViewById(R.id.pay_result);
        TextView errorCodeTv = rootView.findViewById(R.id.error_code);
        payResult.setText(R.string.topup_failed_retry);
        // The same field is reused for the retry button; onClick tells the two buttons apart by
        // view id.
        accomplishButton = rootView.findViewById(R.id.retryBtn);
        setOnclickListenerNonDouble(accomplishButton);
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorMsg == null)
                errorMsg = "";
            errorMsg += ("[" + errorCode + "]");
        }
        errorCodeTv.setText(errorMsg);
    }

    @Override
    public void onBackPressed() {
        // Back only works once the result title reads success or failure, so the user cannot
        // leave mid top-up.
        if (TextUtils.equals(resultTitle, getString(R.string.topup_failed)) || TextUtils.equals(resultTitle, getString(R.string.topup_success))) {
            super.onBackPressed();
        }
    }

    /**
     * Clearing resultTitle blocks the back key again until a new result is shown.
     */
    private void prepareResultView() {
        resultTitle = null;
        setupToolbar(false);
        updateResultState();
    }

    private void updateResultState() {
        switch (commandStatus) {
            case 0:
                reportExposure();
                onTopupFailed(failedCode, failedMsg);
                break;
            case 1:
                reportExposure();
                onTopupSuccess();
                break;
            case 2:
            case -1:
                ((ProgressBar) Views.findViewById(mTopupingView, R.id.progress)).setProgress(0);
                uiHandler.removeCallbacks(progressTask);
                uiHandler.postDelayed(progressTask, TIME_UPDATE_PERIOD);
                break;
        }
    }

    /**
     * Stops the progress loop and fills the bar, then marks the title so back navigation is
     * allowed.
     */
    private void showResultTitle(boolean success) {
        resultTitle = getString(success ? R.string.topup_success : R.string.topup_failed);
        uiHandler.removeCallbacks(progressTask);
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish call in this class, including the cancel item, leaves with the modal exit
        // animation.
        overridePendingTransition(ModalExitAnimationBean.getInstance().getEnterAnim(), ModalExitAnimationBean.getInstance().getExitAnim());
    }

    @Override
    public final String requestCplc() {
        // Returns the same prefix used by this class's BusLogger event ids.
        return "Wallet_001001 007 ";
    }

    /**
     * On success with a non-null balance and an existing record, updates the field and persists
     * the record. Both success and error invoke the callback, so the success panel still appears
     * after a failed refresh, showing the balance seeded earlier.
     */
    private void refreshBalance(String aid, final ResultCallback callback) {
        AsyncLoader.LoadCallback<Integer> cb = new AsyncLoader.LoadCallback<Integer>() {
            @Override
            public void onSuccess(Integer balance) {
                BusLogger.logEvent("Wallet_001001 007 402", "onUpdateSuccess");
                NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
                if (balance != null && cardDetail != null) {
                    BusRechargeResultActivity.this.balance = balance;
                    cardDetail.setBalance(balance);
                    BusNfcDbHelper.saveNfcCard(cardDetail);
                }
                if (callback != null) {
                    callback.onResult();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                BusLogger.logEvent("Wallet_001001 007 402", "onUpdateFail,code=" + errorCode + ",msg : " + msg);
                if (callback != null) {
                    callback.onResult();
                }
            }
        };
        BusLogger.logEvent("Wallet_001001 007 402", "start");
        new NfcCardUpdaters.BalanceUpdater(aid).load(cb);
        this.callback = cb;
    }

    /**
     * Result path for commands enqueued here: the event's title carries the order number, subtitle
     * the aid, enabled the outcome, and imageUrl and actionUrl the failure code and message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void operateResult(DisplayConfigEvent event) {
        BusLogger.logEvent("Wallet_001001 007 501", "start");
        // Drops events that arrive after the activity is no longer alive or that lack an order or
        // aid to match.
        if (!ActivityUtil.isContextAlive(this) || event == null || TextUtils.isEmpty(event.title) || TextUtils.isEmpty(event.subtitle)) {
            BusLogger.logEvent("Wallet_001001 007 501", "end1");
            return;
        }
        BusLogger.logEvent("Wallet_001001 007 501", "end2,eNo=" + event.title + ",no=" + mOrderNo + ";eAid=" + event.subtitle + ",aid=" + mAid);
        // Matching both order number and aid keeps events for other orders or cards from changing
        // this screen.
        if (event.title.equals(mOrderNo) && event.subtitle.equals(mAid)) {
            if (event.enabled) {
                onTopupSuccess();
                reportResultPage("Success", null, null);
            } else {
                onTopupFailed(event.imageUrl, event.actionUrl);
                reportResultPage("fail", event.imageUrl, event.actionUrl);
            }
            reportExposure();
        }
    }

    /**
     * Null code and msg are put into the map as nulls for a success report.
     */
    private void reportResultPage(String operationResult, String code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("operationResult", operationResult);
        params.put("code", code);
        params.put("msg", msg);
        reportPageEvent("TransactionResultPage", params);
    }

    /**
     * Elapsed time in seconds with a trailing "s", e.g. 2350 ms gives "2.35s".
     */
    private void reportExposure() {
        long usedTime = System.currentTimeMillis() - startTime;
        Map<String, String> params = new HashMap<>();
        float exposureTime = usedTime / 1000.0f;
        params.put("exposureTime", String.valueOf(exposureTime) + "s");
        reportPageEvent("TransactionProgressPage", params);
    }

    /**
     * Success runs in order: balance refresh, then on the UI thread a FlagEvent(true) and the
     * success title, then after 100 ms the panel swap, binding, statistics, notification and
     * record sync.
     */
    private void onTopupSuccess() {
        BusLogger.logEvent("Wallet_001001 007 301", "onSuccess");
        refreshBalance(mAid, new ResultCallback() {
            @Override
            public void onResult() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new FlagEvent(true));
                        showResultTitle(true);
                        // The bar is set to 100 by showResultTitle before this delayed swap
                        // replaces the waiting panel.
                        mTopupingView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTopupingView.setVisibility(View.GONE);
                                paySuccessView.setVisibility(View.VISIBLE);
                                payFailedView.setVisibility(View.GONE);
                                bindPaySuccessView(paySuccessView);
                                reportEvent("7902", StatisticsUtils.success, null);
                                NfcTaskQueue.getInstance();
                                // Both values use the refreshed balance; e.g. 2000 and 3550 format
                                // as "20.00" and "35.50" in the default locale.
                                String topupAmountFormat = String.format(Locale.getDefault(), "%.2f", (mTopupAmount / 100f));
                                String balanceFormat = String.format(Locale.getDefault(), "%.2f", (balance / 100f));
                                String notificationDetail = getString(R.string.notification_recharge_msg, topupAmountFormat, balanceFormat);
                                Bundle bundle = new Bundle();
                                bundle.putString("APP_CODE", mAppCode);
                                bundle.putString("APP_AID", mAid);
                                bundle.putString("tab", "recharge");
                                // The notification title is the success string set by
                                // showResultTitle, and the bundle's APP_CODE, APP_AID and tab keys
                                // are passed to NotificationHelper.
                                NotificationHelper.showNotification(BusRechargeResultActivity.this
                                        , resultTitle, notificationDetail, bundle);
                                BusRecordPresenter.getInstance().syncRecords(mAid);
                            }
                        }, 100);
                    }
                });
            }
        });
    }

    /**
     * Failure needs no balance refresh, so it updates the screen at once, unlike onTopupSuccess.
     */
    private void onTopupFailed(String code, String errorMsg) {
        BusLogger.logEvent("Wallet_001001 007 301", "onFailed,code=" + code + ",msg=" + errorMsg);
        EventBus.getDefault().post(new FlagEvent(false));
        showResultTitle(false);
        mTopupingView.setVisibility(View.GONE);
        payFailedView.setVisibility(View.VISIBLE);
        paySuccessView.setVisibility(View.GONE);
        // Fills the failed panel and wires its retry button to onClick.
        showFailure(payFailedView, code, errorMsg);
        reportEvent("7903", StatisticsUtils.fail, errorMsg);
        NfcTaskQueue.getInstance();
    }

    private void bindPaySuccessView(View rootView) {
        setupToolbar(false);
        feeContainer = rootView.findViewById(R.id.topup_fee_container);
        TextView amountTV = rootView.findViewById(R.id.amount);
        TextView orderNoTV = rootView.findViewById(R.id.order_no);
        TextView productNameTV = rootView.findViewById(R.id.product_name);
        TextView balanceTV = rootView.findViewById(R.id.balance);
        accomplishButton = rootView.findViewById(R.id.accomplish_btn);
        View payViewLL = rootView.findViewById(R.id.actualPayView);

        View discountViewLL = rootView.findViewById(R.id.discountView);
        View orderAmountLL = rootView.findViewById(R.id.orderAmountView);
        TextView payViewTV = rootView.findViewById(R.id.actualPayViewContent);
        TextView discountView = rootView.findViewById(R.id.discountViewContent);
        TextView orderAmountView = rootView.findViewById(R.id.orderAmountViewContent);

        // The headline amount includes experience gold: 2000 + 500 shows "25.00".
        amountTV.setText(String.format(Locale.getDefault(), "%.2f", (mTopupAmount + experienceGoldAmount) / 100f));
        TypefaceUtil.setFont(amountTV, "OPPOSANS_En_OS_Medium_1.0.ttf");

        payViewLL.setVisibility(View.VISIBLE);
        // Without a combined amount the paid total is summed: topup 2000 + gold 500 + open-card
        // fee 1000 gives "35.00" inside the pay_unit_logo format.
        String openCardFeePlusTopupAmountString = openCardFeePlusTopupAmount != 0 ? getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", openCardFeePlusTopupAmount / 100f)) :
                getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", (mTopupAmount + experienceGoldAmount + normalOpenCardFeeAmount) / 100f));
        payViewTV.setText(openCardFeePlusTopupAmountString);

        // The order amount line and the actual-pay detail row both format payAmount.
        String priceComparison = getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", payAmount / 100f));
        orderAmountView.setText(priceComparison);

        productNameTV.setText(productName);
        topupTypeView.setText(getResources().getString(R.string.balance_topup,productName));
        orderNoTV.setText(mOrderNo);
        setOnclickListenerNonDouble(accomplishButton);
        // Writes the in-memory balance back to the local record; after a failed refresh this
        // stores the seeded value again. The card number falls back to the record when the server
        // lookup gave nothing.
        NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(mAid);
        if (cardDetail != null) {
            cardDetail.setBalance(balance);
            BusNfcDbHelper.saveNfcCard(cardDetail);
            balanceTV.setText(getString(R.string.pay_unit, String.format(Locale.getDefault(), "%.2f", (balance / 100f))));
            if (TextUtils.isEmpty(cardNo)) {
                cardNo = cardDetail.getCardNo();
            }
            cardNoView.setText(cardNo);
        }
        // Clearing first keeps a repeated bind from duplicating rows. Rows follow in this order:
        // open-card coupon, recharge coupon, actual pay (always added), experience gold.
        feeContainer.removeAllViews();
        if (openCardCouponAmount != 0) {
            View item = createDetailItemView();
            bindDetailItem(item, R.string.coupon_open_card_discount_tip,
                    getString(R.string.coupon_discount_amount, String.format(Locale.getDefault(), "%.2f", (openCardCouponAmount / 100f))), R.color.color_FC6900);
            feeContainer.addView(item);
        }
        if (restrictDeductionAmount != 0) {
            View item = createDetailItemView();
            bindDetailItem(item, R.string.coupon_recharge_discount_tip,
                    getString(R.string.coupon_discount_amount, String.format(Locale.getDefault(), "%.2f", (restrictDeductionAmount / 100f))), R.color.color_FC6900);
            feeContainer.addView(item);
        }

        View item = createDetailItemView();
        bindDetailItem(item, R.string.actural_pay_amount,
                getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", payAmount / 100f)), 0);
        feeContainer.addView(item);

        if (experienceGoldAmount != 0) {
            View topupItem = createDetailItemView();
            bindDetailItem(topupItem, R.string.coupon_experience_discount_tip,
                    getString(R.string.experience_gold_amount_hint, String.format(Locale.getDefault(), "%.2f", (experienceGoldAmount / 100f)))
                    , R.color.color_FC6900);
            feeContainer.addView(topupItem);
        }
    }

    /**
     * Single no-argument notification that refreshBalance sends after either outcome of the
     * balance load.
     */
    interface ResultCallback {
        void onResult();
    }

    // Advances the waiting progress bar by a random step each period, capped below completion.
    final class ProgressRunnable implements Runnable {
        /**
         * The activity is reached through a weak reference, and each step does nothing once get
         * returns null.
         */
        private WeakReference<BusRechargeResultActivity> mActivity;

        public ProgressRunnable(BusRechargeResultActivity transitResultActivity) {
            mActivity = new WeakReference<>(transitResultActivity);
        }

        @Override
        public final void run() {
            if (mActivity != null) {
                BusRechargeResultActivity activity = mActivity.get();
                if (activity != null) {
                    // Each step adds 0 to 29: from 80, a step of 20 gives 100, which is over 95,
                    // so the bar is set to 95. The task reposts itself until a pending post is
                    // removed.
                    Random rand = new Random();
                    int progress = rand.nextInt(30);
                    int currentProgress = activity.progressBar.getProgress() + progress;
                    if (currentProgress > INDEX_MAX_PROGRESS) {
                        activity.progressBar.setProgress(INDEX_MAX_PROGRESS);
                    } else {
                        activity.progressBar.setProgress(currentProgress);
                    }
                    uiHandler.postDelayed(progressTask, TIME_UPDATE_PERIOD);
                }
            }
        }
    }
}

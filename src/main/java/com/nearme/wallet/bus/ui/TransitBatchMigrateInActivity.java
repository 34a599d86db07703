/*
 * Moves a batch of transit cards onto this phone and shows the progress card by card. onCplcReady
 * picks the mode: with a voucher it starts polling the voucher through queryPresenter, and without
 * one it hands the chosen cards straight to migratePresenter in cloud mode. Each poll answer seeds
 * the batch once, records the cards the other phone is done with, and calls executeTask; the poll
 * is reposted every three seconds until onLoadEnd opens the result screen. migratePresenter
 * reports back through onQrCodeCardInfo, onLoadStart, onLoadError and onLoadEnd. These drive the
 * card animation, the progress label and hasNavigatedToResult, which onActivityResult clears again
 * when failed cards are retried.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.req.QueryQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.cardstack.CardStackAnimator;
import com.nearme.wallet.bus.mvp.QrCodeCallbacks;
import com.nearme.wallet.bus.mvp.QueryQrCodeCallbacks;
import com.nearme.wallet.bus.present.QueryMigrateVoucherPresenter;
import com.nearme.wallet.bus.present.TransitMigrateInCardPresenter;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.entrance.utils.interfaces.ResultCallback;
import com.nearme.wallet.event.CloseEvent;
import com.nearme.wallet.nfc.ui.CardOperator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that moves a batch of cards in to this phone (route /nfc/batchMigrateIn). With a voucher (the QR code the
 * other phone scanned) it polls the voucher until each card is out of the other phone, and moves those in one by
 * one; without one (a phone with no CPLC) it moves the chosen cards in. Then the result screen (move in, 5).
 */
public class TransitBatchMigrateInActivity extends BusBaseActivity implements QrCodeCallbacks.QrCodeView,
        QueryQrCodeCallbacks.QueryQrCodeView, ResultCallback, CardOperator.CardOperationCallback {
    /**
     * Empty or missing means cloud mode, with no voucher polling.
     */
    private String voucherCode;
    private TextView titleText;
    private TextView progressText;
    private CardStackAnimator shiftCardController;
    /**
     * Created only in voucher mode and null in cloud mode, so queryRunnable must never be posted
     * while cloudMode is true.
     */
    private QueryMigrateVoucherPresenter queryPresenter;
    private TransitMigrateInCardPresenter migratePresenter;
    /**
     * Built once in onCplcReady and reused unchanged for every poll.
     */
    private QueryQrCodeInfoReq queryRequest;
    /**
     * Posts the delayed polls; onDestroy clears everything still queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Outcome of the previous card, used to pick the shift animation for the next one; it starts
     * true so the first shift animates as a success.
     */
    private boolean lastCardSuccess = true;
    /**
     * Set when the result screen opens. It stops further polling and keeps a late poll answer from
     * opening the result screen a second time; a retry from the result screen clears it.
     */
    private boolean hasNavigatedToResult;
    /**
     * Matched in onActivityResult, so results from other screens are ignored.
     */
    private final int requestCode = 200;
    /**
     * Wait in milliseconds between voucher polls, used both after an answer and after a retryable
     * error.
     */
    private final long retryDelay = 3000L;

    /**
     * One voucher poll. Each answer or error posts it again, which makes a polling loop that runs
     * until onLoadEnd or onDestroy removes it.
     */
    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryPresenter.queryMigrateVoucherStatus(queryRequest);
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_batch_migrate_card;
    }

    @Override
    public final void initViews() {
        NearToolbar toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar is wired with home-as-up but the toolbar is then hidden, so the page
        // shows no bar.
        toolbar.setVisibility(View.GONE);
        titleText = findViewById(R.id.title);
        progressText = findViewById(R.id.tv_progress);
        ((TextView) findViewById(R.id.sub_title)).setText(R.string.migrate_in_tip);
        // The failure area stays hidden while the batch is running.
        findViewById(R.id.rl_fail).setVisibility(View.GONE);
        setLoadingView((NetStatusErrorView) findViewById(R.id.error_view));
        shiftCardController = CardStackAnimator.create((RelativeLayout) findViewById(R.id.shift_card_layout), false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onCplcReady() {
        // Read here because the presenter needs both the voucher and the CPLC.
        voucherCode = getIntent().getStringExtra("voucherExtra");
        migratePresenter = new TransitMigrateInCardPresenter(this, voucherCode, cplc, new CardOperator(this, cplc, (byte) 0), this, this);
        // No voucher means the cards were chosen on the previous screen. They come in the intent's
        // selected-card list, and the method returns before any polling is set up.
        if (TextUtils.isEmpty(voucherCode)) {
            migratePresenter.cloudMode = true;
            migratePresenter.showQrCodeCards((List<UserAllDeviceCardDto>) getIntent().getSerializableExtra("select_card_list"));
            return;
        }
        queryRequest = new QueryQrCodeInfoReq(voucherCode, cplc);
        // Falls back to CodeHolder.Kinds.Levels.FIRST when the intent carries no card type.
        queryRequest.setCardType(getIntent().getByteExtra("cardType", CodeHolder.Kinds.Levels.FIRST));
        queryPresenter = new QueryMigrateVoucherPresenter(this);
        // The loading view stays up until the first answer or error hides it.
        showContentLoading();
        queryPresenter.queryMigrateVoucherStatus(queryRequest);
    }

    /**
     * The voucher's cards (or the chosen ones): the first answer sets the batch; each answer hands the cards the
     * other phone is done with (moved out, or failed to) to the presenter, and polls again until the batch ends.
     */
    @Override
    public final void onQueryQrCodeInfo(QueryQrCodeInfoRsp rsp) {
        hideContentLoading();
        // An expired voucher ends the page at once, and no further poll is posted.
        if (rsp != null && "EXPIRED".equals(rsp.getVouchStatus())) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_qr_code_outdate);
            finish();
            return;
        }
        // A null response or an empty card list changes nothing, but polling still continues
        // below.
        if (rsp != null && !Utilities.isNullOrEmpty(rsp.getQrCodeCardInfoList())) {
            // totalCount is 0 only before the first non-empty answer, so the batch is seeded once.
            // For example, a first answer with 3 cards sets both counts to 3 and queues the 3
            // cards, while later answers listing the same 3 cards skip this block.
            if (migratePresenter.totalCount == 0) {
                migratePresenter.totalCount = rsp.getQrCodeCardInfoList().size();
                migratePresenter.targetCount = migratePresenter.totalCount;
                (migratePresenter.cloudMode ? migratePresenter.cloudCards : migratePresenter.cardList).addAll(rsp.getQrCodeCardInfoList());
                shiftCardController.setCards(rsp.getQrCodeCardInfoList());
            }
            migratePresenter.status = rsp.getVouchStatus();
            for (QrCodeCardInfo card : rsp.getQrCodeCardInfoList()) {
                // A card whose status starts with SHIFT_OUT is recorded under its app code, so a
                // card reported again in a later answer replaces its entry instead of adding a
                // second one.
                if (card.getCardStatus() != null && card.getCardStatus().startsWith("SHIFT_OUT")) {
                    migratePresenter.migrateOutCards.put(card.getAppCode(), card);
                }
            }
            migratePresenter.executeTask();
        }
        // Only voucher mode polls, and only until the result screen has been opened.
        if (!migratePresenter.cloudMode && !hasNavigatedToResult) {
            handler.postDelayed(queryRunnable, retryDelay);
        }
    }

    @Override
    public final void onQueryError(int errorCode, Object data) {
        hideContentLoading();
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(String.valueOf(data));
        // Error code -1 ends the page; any other code is retried after retryDelay.
        if (errorCode == -1) {
            finish();
        } else if (!hasNavigatedToResult) {
            handler.postDelayed(queryRunnable, retryDelay);
        }
    }

    @Override
    public final void onQrCodeCardInfo(QrCodeCardInfo qrCodeCardInfo, int current, int total) {
        // The animation reflects whether the previous card succeeded, then the title and the
        // progress move on to the new card at 0.
        shiftCardController.animateShift(lastCardSuccess);
        titleText.setText(qrCodeCardInfo.getCardName());
        onOperationProgress(0, null);
    }

    /** A card failed. */
    @Override
    public final void onLoadStart() {
        lastCardSuccess = false;
    }

    /** A card moved in. */
    @Override
    public final void onLoadError() {
        lastCardSuccess = true;
        // A finished card shows full progress before the next card resets it.
        onOperationProgress(100, null);
    }

    @Override
    public final void onLoadEnd() {
        // Drops any poll still waiting, because the batch is over.
        handler.removeCallbacks(queryRunnable);
        if (!hasNavigatedToResult) {
            hasNavigatedToResult = true;
            // Passes the cards that moved in and the cards that failed, with the page name for the
            // result screen.
            TransitBatchMigrateCardResultActivity.start(this, migratePresenter.migratedCards, migratePresenter.failedCards, 5, requestCode, "BatchCardTransferInProcessPage");
        }
    }

    /** The result screen hands back the cards that failed when the user retries them. */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from this screen's own request, with data attached, can start a retry.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<QrCodeCardInfo> failList = (List<QrCodeCardInfo>) data.getSerializableExtra("failList");
        // No failed cards to retry means nothing is left to do here.
        if (Utilities.isNullOrEmpty(failList)) {
            finish();
            return;
        }
        // Clears the previous run's failures and the aid map, so the retry reports only its own
        // outcome.
        migratePresenter.failedCards.clear();
        migratePresenter.migratedAidMap.clear();
        (migratePresenter.cloudMode ? migratePresenter.cloudCards : migratePresenter.cardList).addAll(failList);
        shiftCardController.setCards(failList);
        // Cleared so that onLoadEnd can open the result screen again after the retry.
        hasNavigatedToResult = false;
        migratePresenter.executeTask();
        // Polling restarts in voucher mode because onLoadEnd removed the pending poll.
        if (!migratePresenter.cloudMode) {
            handler.postDelayed(queryRunnable, retryDelay);
        }
    }

    /** The result screen is done (or left): so is this one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchMigrateComplete(CloseEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while a card is moving in. Before the CPLC is ready the presenter is
        // still null, so back simply finishes the page.
        if (migratePresenter != null && migratePresenter.migrating) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.migrate_in_back_press_tip);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending poll, so no query runs after the page is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onSelected2(int progress) {
        onOperationProgress(progress, null);
    }

    @Override
    public final void onOperationProgress(int progress, String msg) {
        // Shows the percentage in the progress hint; callers reset it to 0 for each new card and
        // set 100 when a card succeeds.
        progressText.setText(getString(R.string.migrate_batch_progress_hint, progress));
    }

    @Override
    protected final String requestCplc() {
        return null;
    }
}

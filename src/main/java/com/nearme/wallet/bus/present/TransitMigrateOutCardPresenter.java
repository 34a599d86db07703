/*
 * Moves a queue of transit cards out of this phone one card at a time, filing each card as
 * migrated or failed and reporting progress to a QrCodeCardView. initTaskList loads a first run
 * and startShift a retry of chosen failed cards; both call executeTask, which uses the isMigrating
 * flag to keep a single card in progress. updateExecuteTask takes the queue head and sends
 * entrance cards to operateEntranceCard and the rest to checkSiteThenMigrate, whose site and
 * balance checks run on a work thread and then hand off to operateCard on the UI thread.
 * operateCard creates a move order when needed and runs the move-out. The outcome paths clear
 * isMigrating, advance processedCount, record the card and start the next one through executeTask,
 * and an empty queue ends the run with onLoadEnd.
 */
package com.nearme.wallet.bus.present;

import android.os.Looper;
import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.UploadShiftErrorReq;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.mvp.BasePresenter;
import com.nearme.wallet.bus.mvp.QrCodeCallbacks.QrCodeCardView;
import com.nearme.wallet.bus.net.UploadShiftErrorRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.entrance.utils.interfaces.ActionCallback;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.entrance.utils.interfaces.ResultCallback;
import com.nearme.wallet.nfc.bean.BusSiteState;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.ToastUtils;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class TransitMigrateOutCardPresenter extends BasePresenter<QrCodeCardView> {
    /**
     * Size of the queue at the start of a run; the view shows it with processedCount as progress,
     * for example card 2 of 3.
     */
    public int totalCount;
    /**
     * Queue for a first run, filled by initTaskList; updateExecuteTask removes each card as it
     * starts it.
     */
    public List<QrCodeCardInfo> pendingCards = new ArrayList<>();
    public List<QrCodeCardInfo> migratedCards = new ArrayList<>();
    /**
     * Cards whose move-out failed, each with its fail reason set; startShift takes chosen ones
     * back out of this list.
     */
    public List<QrCodeCardInfo> failedCards = new ArrayList<>();
    /**
     * Queue for a retry run started by startShift; it is read instead of pendingCards while
     * useShiftCards is true.
     */
    public List<QrCodeCardInfo> shiftCards = new ArrayList<>();
    /**
     * One-based number of the card being shown; each finished card adds one. It starts at 1, so
     * after the last of 3 cards it reads 4.
     */
    public int processedCount = 1;
    /**
     * Set while one card is being handled; executeTask returns at once while it is true, so cards
     * are processed strictly one after another. Volatile, so a write made on one thread is seen on
     * another.
     */
    public volatile boolean isMigrating;
    /**
     * Operation type passed to the order and move calls; initTaskList sets it to 4.
     */
    public int migrateType;
    CardOperator.CardOperationCallback siteView;
    public String cardNo;
    public String accountId;
    public boolean useShiftCards = false;
    /**
     * Card now in progress. The async callbacks read and update it, so it must not change before
     * that card finishes.
     */
    QrCodeCardInfo currentQrCodeInfo;
    public CardOperator nfcView;
    final BusOperateCardManager orderManager = new BusOperateCardManager();
    /**
     * appCode, shiftOutOrderNo and aid are copied from currentQrCodeInfo when a card starts, and
     * they feed the order, balance and move calls.
     */
    String appCode;
    String shiftOutOrderNo;
    String aid;
    private EntranceOperateService entranceService;
    private ResultCallback entranceCallback;

    public TransitMigrateOutCardPresenter(QrCodeCardView qrCodeCardView, CardOperator.CardOperationCallback siteView, ResultCallback entranceCallback) {
        super(qrCodeCardView);
        this.siteView = siteView;
        // The entrance service is looked up once here with the application context and is used
        // only for entrance-type cards.
        entranceService = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
        this.entranceCallback = entranceCallback;
    }

    /**
     * Takes the cards of the scanned voucher and starts moving them out, one at a time. The
     * voucher stands for the account the cards go to, and the CPLC for this phone's card.
     */
    public final void initTaskList(String voucherCode, String cplc, CardOperator cardOperator, QueryQrCodeInfoRsp rsp) {
        // The voucher code is later sent as the account id in move and error-upload calls, and the
        // CPLC is sent as the card number.
        accountId = voucherCode;
        cardNo = cplc;
        nfcView = cardOperator;
        migrateType = 4;
        // Only pendingCards is reset; migratedCards and failedCards keep their results from
        // earlier runs.
        pendingCards.clear();
        // A null response or a null card list gives an empty queue, so executeTask ends at once
        // with onLoadEnd.
        if (rsp != null && rsp.getQrCodeCardInfoList() != null) {
            pendingCards.addAll(rsp.getQrCodeCardInfoList());
        }
        totalCount = pendingCards.size();
        // Resetting processedCount and useShiftCards before executeTask makes the new run read
        // pendingCards and count from 1.
        processedCount = 1;
        useShiftCards = false;
        executeTask();
    }

    /**
     * Moves the given failed cards out again; they leave failedCards until they fail again.
     */
    public final void startShift(List<QrCodeCardInfo> cards) {
        // Removal uses equals, so each given card that is in failedCards leaves it; a card that
        // fails again is added back by the failure path.
        failedCards.removeAll(cards);
        shiftCards.clear();
        shiftCards.addAll(cards);
        totalCount = shiftCards.size();
        processedCount = 1;
        useShiftCards = true;
        // If a card is still in progress, executeTask returns without starting, but the queue and
        // counters here have already been replaced.
        executeTask();
    }

    public final void executeTask() {
        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "executeTask begin  totalCount=" + totalCount);
        if (isMigrating) {
            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "executeTask_isMigrating true");
            return;
        }
        // The flag is set before the queue is read and is cleared again by the outcome paths,
        // including the empty-queue and null-head exits below.
        isMigrating = true;
        if (useShiftCards) {
            updateExecuteTask(shiftCards);
            return;
        }
        updateExecuteTask(pendingCards);
    }

    private void updateExecuteTask(List<QrCodeCardInfo> migrateCard) {
        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "updateExecuteTask");
        // An empty or null queue ends the run: the view gets onLoadEnd and the flag is cleared so
        // that a later run can start.
        if (Utilities.isNullOrEmpty(migrateCard)) {
            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "migrateCard is empty");
            if (getView() != null) {
                getView().onLoadEnd();
            }
            isMigrating = false;
            return;
        } else {
            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "updateExecuteTask  migrateCard.size=" + migrateCard.size());
        }
        currentQrCodeInfo = migrateCard.get(0);
        // A null head is removed here, so executeTask re-enters with the next entry at index 0.
        if (currentQrCodeInfo == null) {
            migrateCard.remove(0);
            isMigrating = false;
            executeTask();
            return;
        }
        // The card leaves the queue before any work starts, so it is not picked again whatever the
        // outcome; a failed card is kept only in failedCards.
        migrateCard.remove(currentQrCodeInfo);
        aid = currentQrCodeInfo.getAid();
        appCode = currentQrCodeInfo.getAppCode();
        shiftOutOrderNo = currentQrCodeInfo.getShiftOutOrderNo();
        if (getView() != null) {
            // Progress reaches the view before any work, for example (card, 1, 3) for the first of
            // three cards.
            getView().onQrCodeCardInfo(currentQrCodeInfo, processedCount, totalCount);
        }
        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "mCurrentQrCodeInfo=" + currentQrCodeInfo);
        // Cards whose type equals SECOND go through the entrance service; every other type,
        // including a null type, takes the site and balance checks.
        if (!CodeHolder.Kinds.Levels.FIRST.equals(currentQrCodeInfo.getCardType())
                && CodeHolder.Kinds.Levels.SECOND.equals(currentQrCodeInfo.getCardType())) {
            operateEntranceCard();
            return;
        }
        checkSiteThenMigrate();
    }

    private void checkSiteThenMigrate() {
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public final void run() {
                // The work thread may have no Looper, so one is prepared here for code that needs
                // a Looper on this thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut");
                // A one-element array lets the callbacks below set the error flag from inside
                // anonymous classes.
                final boolean[] isError = {false};
                // one count for the site check, one for the balance check
                final CountDownLatch countDownLatch = new CountDownLatch(2);
                LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "countDownLatch " + countDownLatch + ",mCurrentQrCodeInfo=" + currentQrCodeInfo.getCardName());
                BusApduHelper.getInstance();
                // The site check runs only when the parsed card profile exists and passes
                // isRetryable(16) and hasFailFlag(1); otherwise its latch count is released at
                // once.
                ApduProcessor mBusCard = BusApduHelper.parseCardProfile(aid);
                if (mBusCard != null && mBusCard.isRetryable(16) && mBusCard.hasFailFlag(1)) {
                    new NfcCardUpdaters.BusSiteStateUpdater(aid).load(new AsyncLoader.LoadCallback() {
                        @Override
                        public final void onSuccess(Object result) {
                            final BusSiteState busSiteState = (BusSiteState) result;
                            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "onUpdateSuccess");
                            // The site result is applied on the UI thread and the count drops only
                            // there, so the await below also waits for that UI step.
                            BackgroundExecutor.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // A state of 1 marks the card SHIFT_OUT_FAILED, which
                                    // makes operateCard record a failure without calling the
                                    // server.
                                    if (busSiteState != null && 1 == busSiteState.state) {
                                        ToastUtils.showToast(BaseApplication.mContext, R.string.card_migrate_out_cant_in_site);
                                        currentQrCodeInfo.setFailReason(AppUtil.getAppContext().getString(R.string.card_migrate_out_cant_in_site));
                                        currentQrCodeInfo.setCardStatus("SHIFT_OUT_FAILED");
                                        isError[0] = true;
                                    }
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut countDownLatch siteUpdater onUpdateSuccess countDown 1");
                                    countDownLatch.countDown();
                                }
                            });
                        }

                        @Override
                        public final void onError(int code, String msg) {
                            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "onUpdateFail,code=" + code + ",msg=" + msg);
                            // A failed site lookup still releases its count and sets no error, so
                            // the card goes on to the move-out.
                            countDownLatch.countDown();
                        }
                    });
                } else {
                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut countDownLatch siteUpdater countDown 1");
                    countDownLatch.countDown();
                }
                // Only this one aid gets a balance check; for any other aid the second count is
                // released at once.
                if ("A0000006320101060200290046445774".equals(aid)) {
                    orderManager.updateBalance("Wallet_001001 029 ", aid,
                            new BusOperateCardManager.ResultCallback() {
                                @Override
                                public final void onResult(Integer min) {
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut balance=" + min);
                                    // A negative balance marks the card failed; a null result, or
                                    // a balance of zero or more, lets it go on.
                                    if (min != null && min.intValue() < 0) {
                                        ToastUtils.showToast(BaseApplication.mContext, R.string.migrate_batch_fail_reason_hint);
                                        currentQrCodeInfo.setFailReason(AppUtil.getAppContext().getString(R.string.migrate_batch_fail_reason_hint));
                                        currentQrCodeInfo.setCardStatus("SHIFT_OUT_FAILED");
                                        isError[0] = true;
                                    }
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut countDownLatch check mot countDown 2 balance=" + min);
                                    countDownLatch.countDown();
                                }
                            });
                } else {
                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut countDownLatch check mot countDown 2");
                    countDownLatch.countDown();
                }
                try {
                    // Blocks the work thread until both checks have counted down, so that
                    // operateCard runs after both have reported.
                    countDownLatch.await();
                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut countDownLatch await");
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the flow still goes on to the upload and to
                    // operateCard with whatever the checks have set so far.
                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "checkSiteThenMigrateOut countDownLatch await e" + e);
                    e.printStackTrace();
                }
                // When either check failed, a shift error report is sent with the account, the
                // card's appCode and the CPLC. Its listener only logs, so its outcome does not
                // change the flow.
                if (isError[0]) {
                    UploadShiftErrorReq uploadShiftErrorReq = new UploadShiftErrorReq(accountId, "1", appCode, cardNo);
                    UploadShiftErrorRequest request = new UploadShiftErrorRequest(uploadShiftErrorReq,
                            new AuthTransactionListener() {
                                @Override
                                public final void onSuccess(int code, Object object) {
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest success=" + (Boolean) object);
                                }

                                @Override
                                public final void onAuthResult(boolean loginSuccess) {
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onAuthResult=" + loginSuccess);
                                }

                                @Override
                                public final void onFailureDispatch(int code, Object error) {
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onFail  code=" + code + ",msg=" + error);
                                }

                                @Override
                                public final void onFailure(int code, String msg) {
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onNetError  msg=" + msg);
                                }

                                @Override
                                public final void onFailureUI(boolean onlyTips, int code, Object error, String msg) {
                                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onInnerError  msg=" + error);
                                }
                            });
                    RequestDispatcher.getInstance(AppUtil.getAppContext());
                    RequestDispatcher.execute(new AuthResponseTransaction(request), request.getCallback());
                }
                // operateCard is posted to the UI thread whether or not a check failed; it reads
                // the SHIFT_OUT_FAILED status to decide what to do.
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        operateCard();
                    }
                });
            }
        });
    }

    final void operateEntranceCard() {
        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "operationEntranceCard start");
        // The view is cast to BaseActivity, so an attached view must be one or this throws
        // ClassCastException.
        entranceService.startAuthFull(aid, accountId, (BaseActivity) getView(), cardNo, appCode,
                "backup", "",
                new ActionCallback() {
                    @Override
                    public final void onConfirm() {
                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "operationEntranceCard onSuccess end");
                        isMigrating = false;
                        processedCount++;
                        migratedCards.add(currentQrCodeInfo);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_out_success);
                        currentQrCodeInfo.setFailReason("");
                        if (getView() != null) {
                            getView().onLoadError();
                            executeTask();
                        }
                    }

                    @Override
                    public final void onResult(String msg, String failReason) {
                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "operationEntranceCard onFail");
                        isMigrating = false;
                        processedCount++;
                        currentQrCodeInfo.setFailReason(failReason);
                        failedCards.add(currentQrCodeInfo);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_out_fail);
                        if (getView() != null) {
                            getView().onLoadStart();
                        }
                        executeTask();
                    }

                    @Override
                    public final void onEnabledChanged(boolean enable) {
                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", " operationEntranceCard onAuthResult suc=" + enable);
                        // After a successful login the whole entrance operation is retried for the
                        // same card; a failed login records the card as a CANCEL_LOGIN failure.
                        if (enable) {
                            operateEntranceCard();
                            return;
                        }
                        updateMigrateResult(false, "CANCEL_LOGIN");
                    }
                }, entranceCallback);
    }

    public final void operateCard() {
        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "operationCard");
        // The status decides the path. SHIFT_OUT_FAILED fails with no server call, a status that
        // shows the card already moved counts as success, a missing order number first creates an
        // order, and otherwise the card is moved out.
        String status = currentQrCodeInfo.getCardStatus();
        if ("SHIFT_OUT_FAILED".equals(status)) {
            updateMigrateResult(false, "");
        } else if ("SHIFT_OUT".equals(status)
                || "SHIFT_INING".equals(status)
                || "SHIFT_IN".equals(status)) {
            // SHIFT_OUT, SHIFT_INING and SHIFT_IN are taken as already moved, so the card is
            // recorded as migrated without any operation.
            updateMigrateResult(true, "");
        } else if (TextUtils.isEmpty(shiftOutOrderNo) && 4 == migrateType) {
            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "createMigrateOrder start");
            orderManager.createMoveOrder(aid, appCode, cardNo, migrateType, shiftOutOrderNo, "Wallet_001001 029 ", new BusOperateCardManager.CardOperationCallback() {
                @Override
                public final void onSuccess(String orderNo) {
                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "createMigrateOrder success");
                    // The new number is stored in the field and on the card, so the recursive
                    // operateCard finds it non-empty and takes the move-out branch.
                    shiftOutOrderNo = orderNo;
                    currentQrCodeInfo.setOrderNo(shiftOutOrderNo);
                    currentQrCodeInfo.setShiftOutOrderNo(shiftOutOrderNo);
                    // postMoveEvent(4) is sent once the order exists and before the move starts.
                    BusOperateCardManager.postMoveEvent(4);
                    operateCard();
                }

                @Override
                public final void onFailed(int code, String msg) {
                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "createMigrateOrder onFail code=" + code + ",msg=" + msg);
                    // A CANCEL_LOGIN message is recorded once through updateMigrateResult; other
                    // failures are recorded below before the next card starts.
                    if (msg != null && TextUtils.equals(msg, "CANCEL_LOGIN")) {
                        updateMigrateResult(false, "CANCEL_LOGIN");
                        return;
                    }
                    isMigrating = false;
                    processedCount++;
                    currentQrCodeInfo.setFailReason(msg);
                    failedCards.add(currentQrCodeInfo);
                    ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_out_fail);
                    if (getView() != null) {
                        getView().onLoadStart();
                    }
                    // For code 70146 a shift error report is also sent; its listener only logs the
                    // outcome.
                    if (code == 70146) {
                        UploadShiftErrorReq uploadShiftErrorReq = new UploadShiftErrorReq(accountId, "1", appCode, cardNo);
                        UploadShiftErrorRequest request = new UploadShiftErrorRequest(uploadShiftErrorReq,
                                new AuthTransactionListener() {
                            @Override
                            public final void onSuccess(int code, Object object) {
                                LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest success=" + (Boolean) object);
                            }

                            @Override
                            public final void onAuthResult(boolean loginSuccess) {
                                LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onAuthResult=" + loginSuccess);
                            }

                            @Override
                            public final void onFailureDispatch(int code, Object error) {
                                LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onFail  code=" + code + ",msg=" + error);
                            }

                            @Override
                            public final void onFailure(int code, String msg) {
                                LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onNetError  msg=" + msg);
                            }

                            @Override
                            public final void onFailureUI(boolean onlyTips, int code, Object error, String msg) {
                                LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onInnerError  msg=" + error);
                            }
                        });
                        RequestDispatcher.getInstance(AppUtil.getAppContext());
                        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getCallback());
                    }
                    // The next card starts here without checking the view, unlike in
                    // updateMigrateResult.
                    executeTask();
                }
            });
        } else {
            // The balance is read first and passed as is, possibly null, to executeOperation.
            orderManager.updateBalance("Wallet_001001 029 ", aid, new BusOperateCardManager.ResultCallback() {
                @Override
                public final void onResult(Integer result) {
                    LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "moveOutCard");
                    // The move runs with operation 4, the stored order number and nfcView, and
                    // siteView is passed as the last argument.
                    orderManager.executeOperation(accountId, result, 4, aid, appCode, shiftOutOrderNo, "Wallet_001001 029 ", null, nfcView, null, new BusOperateCardManager.CardOperationCallback() {
                        @Override
                        public final void onSuccess(String serialNumber) {
                            processedCount = processedCount + 1;
                            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "doOperateCard out success");
                            migratedCards.add(currentQrCodeInfo);
                            currentQrCodeInfo.setFailReason("");
                            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_out_success);
                            String AIDData = aid;
                            String oldCardNo = cardNo;
                            // After a move-out, records are processed for this aid, a move-out
                            // event is posted and the card is deactivated under the old CPLC, all
                            // before the flag is cleared.
                            BusLogger.logEvent("Wallet_001001 029 510", "onMigrateOutFinished");
                            BusRecordPresenter.getInstance().processRecords(AIDData, true);
                            BusOperateCardManager.postEvent("NFC_MOVE_OUT");
                            orderManager.deactivateCard(AIDData, oldCardNo, "Wallet_001001 029 ");
                            isMigrating = false;
                            if (getView() != null) {
                                getView().onLoadError();
                            }
                            executeTask();
                        }

                        @Override
                        public final void onFailed(int code, String msg) {
                            LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "doOperateCard out fail code=" + code + ",msg=" + msg);
                            // The failure is recorded once, through updateMigrateResult below,
                            // after the optional error upload.
                            if (code == 70146) {
                                UploadShiftErrorReq uploadShiftErrorReq = new UploadShiftErrorReq(accountId, "1", appCode, cardNo);
                                UploadShiftErrorRequest request = new UploadShiftErrorRequest(uploadShiftErrorReq, new AuthTransactionListener() {
                                    @Override
                                    public final void onSuccess(int code, Object object) {
                                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest success=" + (Boolean) object);
                                    }

                                    @Override
                                    public final void onAuthResult(boolean loginSuccess) {
                                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onAuthResult=" + loginSuccess);
                                    }

                                    @Override
                                    public final void onFailureDispatch(int code, Object error) {
                                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onFail  code=" + code + ",msg=" + error);
                                    }

                                    @Override
                                    public final void onFailure(int code, String msg) {
                                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onNetError  msg=" + msg);
                                    }

                                    @Override
                                    public final void onFailureUI(boolean onlyTips, int code, Object error, String msg) {
                                        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "UploadShiftErrorRequest onInnerError  msg=" + error);
                                    }
                                });
                                RequestDispatcher.getInstance(AppUtil.getAppContext());
                                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getCallback());
                            }
                            // Both branches record one failure with the message; a null or empty
                            // message becomes the generic fail text in updateMigrateResult.
                            if (msg == null || !TextUtils.equals(msg, "CANCEL_LOGIN")) {
                                updateMigrateResult(false, msg);
                                return;
                            }
                            updateMigrateResult(false, "CANCEL_LOGIN");
                        }
                    }, siteView);
                }
            });
        }
    }

    /**
     * Ends the current card: it clears isMigrating, advances processedCount, and files the card
     * under migratedCards or failedCards with a reason and a toast. It then starts the next card
     * only while a view is attached.
     */
    final void updateMigrateResult(boolean isMigrateSuc, String failReason) {
        LogUtil.w("Wallet_001_TransitMigrateOutCardPresenter", "updateMigrateResult isMigrateSuc=" + isMigrateSuc);
        isMigrating = false;
        processedCount++;
        if (isMigrateSuc) {
            currentQrCodeInfo.setFailReason("");
            migratedCards.add(currentQrCodeInfo);
            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_out_success);
            if (getView() != null) {
                // Success is signalled through onLoadError here, and failure through onLoadStart
                // below.
                getView().onLoadError();
                executeTask();
                return;
            }
            return;
        }
        // An empty reason, as passed for SHIFT_OUT_FAILED cards, is replaced by the generic fail
        // text, so a reason set earlier by the site or balance check is overwritten.
        if (TextUtils.isEmpty(failReason)) {
            currentQrCodeInfo.setFailReason(AppUtil.getAppContext().getString(R.string.transit_migrate_out_fail));
        } else {
            currentQrCodeInfo.setFailReason(failReason);
        }
        failedCards.add(currentQrCodeInfo);
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_out_fail);
        if (getView() != null) {
            getView().onLoadStart();
            executeTask();
        }
    }
}

/*
 * Moves a user's transit and entrance cards onto this device one card at a time and reports
 * progress to a QR-code view. executeTask picks the source queue, and migrateCards removes its
 * head card and copies the card's aid, app code and order number into fields that the later
 * asynchronous steps read. The card then goes either through an optional secure-element upgrade,
 * an add-card check and order creation plus command sending, or through entrance-service
 * authorisation. Every finishing callback counts the card, files it as migrated or failed, clears
 * the migrating flag and calls executeTask again, so only one card is in flight. showQrCodeCards
 * separately turns device card records into a QR-code response for the view.
 */
package com.nearme.wallet.bus.present;

import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.mvp.BasePresenter;
import com.nearme.wallet.bus.mvp.QrCodeCallbacks.QrCodeView;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.entrance.utils.interfaces.ActionCallback;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.entrance.utils.interfaces.ResultCallback;
import com.nearme.wallet.nfc.seupdate.CosUpdateListener;
import com.nearme.wallet.nfc.seupdate.SeUpgradeUtils;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.routing.BusServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Because all progress lives in mutable fields shared by the callbacks, one instance drives one
 * migration run, and its queues shrink as cards are taken from them.
 */
public final class TransitMigrateInCardPresenter extends BasePresenter<QrCodeView> {

    private static final String LOG_TAG = "Wallet_001_TransitMigrateInCardPresenter";
    /**
     * Passed unchanged to the add-card check, order creation, entrance authorisation and card-list
     * reload.
     */
    String serviceId;
    /**
     * 需要移入的卡列表
     */
    public List<QrCodeCardInfo> cardList = new ArrayList<>();
    /**
     * 已经移入的卡列表
     */
    public List<QrCodeCardInfo> migratedCards = new ArrayList<>();
    /**
     * 移入失败的卡列表
     */
    public List<QrCodeCardInfo> failedCards = new ArrayList<>();
    /**
     * Source queue used instead of cardList when cloudMode is set; cards are removed from it as
     * they are taken.
     */
    public List<QrCodeCardInfo> cloudCards = new ArrayList<>();
    /**
     * 需要移除的卡列表 map
     */
    public HashMap<String, QrCodeCardInfo> migrateOutCards = new HashMap<>();
    /**
     * Keys are aids already announced to the view, so onQrCodeCardInfo fires at most once per aid
     * even if a card with the same aid is taken again.
     */
    public HashMap<String, Boolean> migratedAidMap = new HashMap<>();

    /**
     * Incremented exactly once per finished card, on success and on failure alike, and passed to
     * the view as the progress count.
     */
    public int migratedCount;

    /**
     * In the token path, the run ends once migratedCards plus failedCards reaches this number.
     */
    public int targetCount;

    /**
     * Only forwarded to the view together with migratedCount.
     */
    public int totalCount;

    public boolean finished;

    /**
     * Chooses cloudCards over cardList in executeTask; the branch inside migrateCards depends on
     * the token instead.
     */
    public boolean cloudMode;

    /**
     * The value "EXPIRED" makes the token path stop before taking any card.
     */
    public String status;

    public int pendingCount;

    /**
     * An empty value here makes operateCard create a move order before sending commands; it is
     * reloaded from each card taken.
     */
    String orderNo;

    String aid;

    /**
     * The card being migrated; every callback below writes its fail reason and adds it to a result
     * list, so it must not be replaced while a card is in flight.
     */
    QrCodeCardInfo currentCardInfo;

    /**
     * Set to 5 in the constructor and never changed here, so the order-creation test in
     * operateCard depends only on orderNo.
     */
    private int operateType;
    private String token;
    private CardOperator.CardOperationCallback nfcCardCallback;
    private String appCode;
    private EntranceOperateService entranceService;
    private ResultCallback entranceListener;
    /**
     * Re-entry guard for executeTask; it is volatile because callbacks may clear it from threads
     * other than the caller's.
     */
    public volatile boolean migrating;
    private CardOperator cardOperator;

    final BusOperateCardManager operateManager = new BusOperateCardManager();

    /**
     * Stores the collaborators and fixes the operate type; the entrance service is looked up once
     * with the application context, not the view's context.
     */
    public TransitMigrateInCardPresenter(QrCodeView view, String token,
                                         String serviceId, CardOperator cardOperator,
                                         CardOperator.CardOperationCallback callback, ResultCallback iResultCallback) {
        super(view);
        this.migrating = false;
        this.cardOperator = cardOperator;
        this.serviceId = serviceId;
        this.operateType = 5;
        this.token = token;
        this.nfcCardCallback = callback;
        this.entranceService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
        this.entranceListener = iResultCallback;
    }

    /**
     * Does nothing while a card is in flight. Every finishing path clears migrating before calling
     * back in, which is what lets the chain move on to the next card.
     */
    public final void executeTask() {
        if (migrating) {
            LogUtil.w(LOG_TAG, "executeTask_isMigrating true");
            return;
        }
        migrating = true;
        if (cloudMode) {
            migrateCards(cloudCards);
        } else {
            migrateCards(cardList);
        }
    }

    /**
     * Two paths. With no token, the head card is used as it is. With a token, the run first checks
     * for an expired status, an empty migrate-out map and completion, then uses the migrate-out
     * map entry that matches the head card's app code. Either path ends by routing the card by
     * type.
     */
    private void migrateCards(List<QrCodeCardInfo> migrateCard) {
        if (Utilities.isNullOrEmpty(migrateCard)) {
            LogUtil.w(LOG_TAG, "migrateCard is empty");
            if (getView() != null) {
                getView().onLoadEnd();
            }
            // Clearing the flag here lets a later executeTask start a new run.
            migrating = false;
            return;
        }
        if (TextUtils.isEmpty(token)) {
            if (Utilities.isNullOrEmpty(migrateCard)) {
                if (getView() != null) {
                    getView().onLoadEnd();
                }
                migrating = false;
                return;
            }
            LogUtil.w(LOG_TAG, "cloud_isMigrating =" + migrating);

            // Taking index 0 and then removing that object makes the list act as a FIFO queue.
            currentCardInfo = migrateCard.get(0);
            // A null head ends the run without notifying the view and without removing the entry.
            if (currentCardInfo == null) {
                migrating = false;
                return;
            }
            migrateCard.remove(currentCardInfo);
            // Copied into fields because judgeAddCard, operateCard and their callbacks read these
            // values, not the card object.
            aid = currentCardInfo.getAid();
            appCode = currentCardInfo.getAppCode();
            orderNo = currentCardInfo.getOrderNo();

            if (getView() != null) {
                // Announces the card only the first time its aid is seen.
                if (!migratedAidMap.containsKey(aid)) {
                    migratedAidMap.put(aid, true);
                    getView().onQrCodeCardInfo(currentCardInfo, migratedCount, totalCount);
                }
            }
            LogUtil.w(LOG_TAG, "updateExecuteTask--beginMigrate_cloud_haveMigrateCount="
                    + migratedCount
                    + ",mCurrentQrCodeInfo.getCardType()=" + currentCardInfo.getCardType());
            // SECOND goes through entrance authorisation; FIRST and any other or null type go
            // through the upgrade-and-check path.
            if (CodeHolder.Kinds.Levels.FIRST.equals(currentCardInfo.getCardType())) {
                upgradeSeAndCheck();
            } else if (CodeHolder.Kinds.Levels.SECOND.equals(currentCardInfo.getCardType())) {
                operateEntranceCard();
            } else {
                upgradeSeAndCheck();
            }
            return;
        }

        // An expired QR code ends the run before any card is taken, and the loading state is
        // closed.
        if ("EXPIRED".equals(status)) {
            //过期二维码的情况不需要移入
            if (getView() != null) {
                getView().onLoadEnd();
            }
            migrating = false;
            return;
        }

        // With no migrate-out entries, no head card could be matched, so the run stops. The view
        // is not told here.
        if (migrateOutCards.isEmpty()) {
            //移出卡列表为空，不需要移入
            migrating = false;
            LogUtil.w(LOG_TAG, "isMigrating =" + migrating + ",mMigrateOutMap=" + migrateOutCards.isEmpty());
            return;
        }

        // Example: with targetCount 3, two migrated cards and one failed card give 2 + 1 = 3, so
        // the view gets onLoadEnd and the run stops.
        if (migratedCards.size() + failedCards.size() == targetCount) {
            //已经移入或者移入失败的卡列表等于移入移除的卡列表，移入完成
            if (getView() != null) {
                getView().onLoadEnd();
            }
            migrating = false;
            return;
        }

        if (Utilities.isNullOrEmpty(migrateCard)) {
            //待移出的卡列表为空，不需要移入
            migrating = false;
            return;
        }
        LogUtil.w(LOG_TAG, "qr_isMigrating =" + migrating + ",migrateCard.size=" + migrateCard.size());

        QrCodeCardInfo migrateCardInfo = migrateCard.get(0);

        // The card used from here on is the map entry found by the head card's app code, not the
        // list item. For example, head A with app code X and map {X: A'} makes A' current.
        currentCardInfo = migrateOutCards.get(migrateCardInfo.getAppCode());
        // If no entry matches, the run stops and the unmatched head card stays in the queue.
        if (currentCardInfo == null) {
            LogUtil.w(LOG_TAG, "updateExecuteTask_mCurrentQrCodeInfo=null");
            migrating = false;
            return;
        }
        // Removed only after a match is found, so a failed lookup leaves the queue unchanged.
        migrateCard.remove(migrateCardInfo);
        aid = currentCardInfo.getAid();
        appCode = currentCardInfo.getAppCode();
        orderNo = currentCardInfo.getOrderNo();

        if (getView() != null) {
            if (!migratedAidMap.containsKey(aid)) {
                migratedAidMap.put(aid, true);
                getView().onQrCodeCardInfo(currentCardInfo, migratedCount, totalCount);
            }
        }
        LogUtil.w(LOG_TAG, "updateExecuteTask--beginMigrate_qr_haveMigrateCount="
                + migratedCount);
        if (CodeHolder.Kinds.Levels.FIRST.equals(currentCardInfo.getCardType())) {
            upgradeSeAndCheck();
        } else if (CodeHolder.Kinds.Levels.SECOND.equals(currentCardInfo.getCardType())) {
            operateEntranceCard();
        } else {
            upgradeSeAndCheck();
        }

    }

    /**
     * For the two aids listed, a secure-element upgrade runs first and the add-card check follows
     * when it ends; every other aid goes straight to the check.
     */
    private void upgradeSeAndCheck() {
        LogUtil.w(LOG_TAG, "upgradeSeThenCheckOpenCardCondition");
        if ("A00000004644574F50504F53484149".equals(aid)
                || "A0000006320101060200290046445774".equals(aid)) {
            SeUpgradeUtils upgradeUtil = new SeUpgradeUtils();
            upgradeUtil.startUpgrade(AppUtil.getAppContext(), new CosUpdateListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(int resultCode) {
                    LogUtil.w(LOG_TAG, "updateTerminated," + resultCode);
                    judgeAddCard();
                }
            });
        } else {
            judgeAddCard();
        }
    }

    /**
     * Asks the transit API whether the current app code may be added under serviceId. Success
     * moves on to operateCard. Each failure callback marks the card as failed and moves the queue
     * on. A passed authentication repeats this check.
     */
    final void judgeAddCard() {
        LogUtil.w(LOG_TAG, "judgeAddCard");
        TransitApi.judgeAddCard(appCode, serviceId,
                new AuthTransactionListener() {
                    @Override
                    public void onFailureDispatch(int requestId, Object result) {
                        LogUtil.w(LOG_TAG, "upgradeSeThenCheckOpenCardCondition  fail code" + requestId + ",msg=" + result);
                        String msg = (String) result;
                        // Failure sequence shared by all callbacks: count the card, store the
                        // reason, add it to failedCards, show a toast, update the view, clear the
                        // flag, then take the next card.
                        migratedCount++;
                        currentCardInfo.setFailReason(msg);
                        failedCards.add(currentCardInfo);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                        if (getView() != null) {
                            getView().onLoadStart();
                        }
                        // Must be cleared before executeTask, or the guard there would end the
                        // chain.
                        migrating = false;
                        executeTask();
                    }

                    @Override
                    public void onFailure(int requestId, String errorMsg) {
                        LogUtil.w(LOG_TAG, "upgradeSeThenCheckOpenCardCondition  fail code" + requestId + ",msg=" + errorMsg);
                        String msg = errorMsg;
                        migratedCount++;
                        currentCardInfo.setFailReason(msg);
                        failedCards.add(currentCardInfo);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                        if (getView() != null) {
                            getView().onLoadStart();
                        }
                        migrating = false;
                        executeTask();
                    }

                    @Override
                    public void onFailureUI(boolean needToContact, int iUISecErrorCode, Object result, String errorMsg) {
                        LogUtil.w(LOG_TAG, "upgradeSeThenCheckOpenCardCondition  fail code" + iUISecErrorCode + ",msg=" + result);
                        String msg = (String) result;
                        migratedCount++;
                        currentCardInfo.setFailReason(msg);
                        failedCards.add(currentCardInfo);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                        if (getView() != null) {
                            getView().onLoadStart();
                        }
                        migrating = false;
                        executeTask();
                    }

                    @Override
                    public void onAuthResult(boolean pass) {
                        LogUtil.w(LOG_TAG, "onAuthResult  success=" + pass);
                        if (pass) {
                            // After a successful authentication the whole check is sent again with
                            // the same app code and serviceId.
                            judgeAddCard();
                        } else {
                            // A refused authentication is recorded with the logged-out hint, not a
                            // server message.
                            String msg = AppUtil.getAppContext().getString(R.string.migrate_fail_loginout_hint);
                            migratedCount++;
                            currentCardInfo.setFailReason(msg);
                            failedCards.add(currentCardInfo);
                            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                            if (getView() != null) {
                                getView().onLoadStart();
                            }
                            migrating = false;
                            executeTask();
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(int requestId, Object result) {
                        LogUtil.w(LOG_TAG, "check open card condition success");

                        operateCard();
                    }
                });
    }

    /**
     * Entrance cards are first checked for a failed or disconnected move-out from the old phone,
     * which fails them at once. Otherwise the entrance service authorises the card with its parent
     * app code and move-out order number, and its callbacks finish or retry the card.
     */
    final void operateEntranceCard() {

        LogUtil.w(LOG_TAG, "operationEntranceCard ing");
        String type = currentCardInfo.getCardStatus();
        LogUtil.w(LOG_TAG, "operationCard,cardStatus=" + type);
        // Both statuses reuse markMigrateFailed and then move straight on to the next card without
        // any network call.
        if ("SHIFT_OUT_FAILED".equals(type)) {
            //移出失败
            markMigrateFailed(R.string.transit_old_phone_migrate_fail);
            migrating = false;
            if (getView() != null) {
                getView().onLoadStart();
            }
            executeTask();
            return;
        } else if ("SHIFT_OUT_DISCONNECTED".equals(type)) {
            //移出断连
            markMigrateFailed(R.string.transit_old_phone_disconnect_migrate_fail);
            migrating = false;
            if (getView() != null) {
                getView().onLoadStart();
            }
            executeTask();
            return;
        }

        // The view is cast to BaseActivity, so this path needs the view to be one or the cast
        // throws.
        entranceService.startAuthWithCallback(currentCardInfo.getParentAppCode(),
                token, ((BaseActivity) getView()),
                serviceId, currentCardInfo.getShiftOutOrderNo(), new ActionCallback() {
                    @Override
                    public void onEnabledChanged(boolean enabled) {
                        if (enabled) {
                            // Re-entering repeats the status check and starts authorisation again
                            // for the same card.
                            operateEntranceCard();
                        } else {
                            String msg = AppUtil.getAppContext().getString(R.string.migrate_fail_loginout_hint);
                            migratedCount++;
                            currentCardInfo.setFailReason(msg);
                            failedCards.add(currentCardInfo);
                            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                            if (getView() != null) {
                                getView().onLoadStart();
                            }
                            migrating = false;
                            executeTask();
                            return;
                        }
                    }

                    @Override
                    public void onConfirm() {
                        LogUtil.w(LOG_TAG, "operationEntranceCard sendCommand success");
                        migratedCount++;
                        // An empty fail reason marks the card as succeeded for anything that reads
                        // the reasons.
                        currentCardInfo.setFailReason("");
                        migratedCards.add(currentCardInfo);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.sysguide_title_migrate_success);
                        migrating = false;
                        if (getView() != null) {
                            getView().onLoadError();
                        }
                        executeTask();
                    }

                    @Override
                    public void onResult(String transNo, String msg) {
                        LogUtil.w(LOG_TAG, "operationEntranceCard createMigrateOrder fail");
                        migratedCount++;
                        currentCardInfo.setFailReason(msg);
                        failedCards.add(currentCardInfo);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                        if (getView() != null) {
                            getView().onLoadStart();
                        }
                        migrating = false;
                        executeTask();
                    }
                }, entranceListener);

    }

    /**
     * 执行移入卡操作
     */
    public final void operateCard() {

        // Runs in two passes. With no order number it creates a move order, stores the returned
        // number and calls itself again. The second pass then sends the card commands. Example:
        // orderNo empty leads to createMoveOrder, whose onSuccess sets orderNo to the result, and
        // the recursive call takes the sendCommand branch.
        String type = currentCardInfo.getCardStatus();
        LogUtil.w(LOG_TAG, "operationCard,cardStatus=" + type);
        // Same move-out status gate as the entrance path, so a card that failed on the old phone
        // is never ordered or written.
        if ("SHIFT_OUT_FAILED".equals(type)) {
            //移出失败
            markMigrateFailed(R.string.transit_old_phone_migrate_fail);
            migrating = false;
            if (getView() != null) {
                getView().onLoadStart();
            }
            executeTask();
            return;
        } else if ("SHIFT_OUT_DISCONNECTED".equals(type)) {
            //移出断连
            markMigrateFailed(R.string.transit_old_phone_disconnect_migrate_fail);
            migrating = false;
            if (getView() != null) {
                getView().onLoadStart();
            }
            executeTask();
            return;
        }

        // Because operateType is always 5, this branch is chosen only when orderNo is empty.
        if (TextUtils.isEmpty(orderNo) && 5 == operateType) {
            operateManager.createMoveOrder(aid, appCode, serviceId, operateType,
                    currentCardInfo.getShiftOutOrderNo(), "Wallet_001001 030 ", new BusOperateCardManager.CardOperationCallback() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.w(LOG_TAG, "operationCard createMigrateOrder success");
                            // Set both on the field and on the card so the recursive call sees a
                            // non-empty order number and does not create a second order.
                            orderNo = result;
                            currentCardInfo.setOrderNo(orderNo);
                            BusOperateCardManager.postMoveEvent(4);
                            //创建移入订单成功需要继续调用操作
                            operateCard();
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            LogUtil.w(LOG_TAG, "operationCard createMigrateOrder fail");
                            // A cancelled login is shown to the user with the logged-out hint, not
                            // the raw code.
                            if (msg != null && TextUtils.equals(msg, "CANCEL_LOGIN")) {
                                msg = AppUtil.getAppContext().getString(R.string.migrate_fail_loginout_hint);
                            }
                            migratedCount++;
                            currentCardInfo.setFailReason(msg);
                            failedCards.add(currentCardInfo);
                            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                            if (getView() != null) {
                                getView().onLoadStart();
                            }
                            migrating = false;
                            executeTask();
                        }
                    });
        } else {

            BusLogger.logEvent("Wallet_001001 030 506", "operateType=5");
            // The numeric operate type is turned into the string form that sendCommand expects.
            String cardOperateType = BusOperateCardManager.getOperateType(5);
            operateManager.sendCommand(token, null,
                    null, cardOperator, cardOperateType, appCode, "Wallet_001001 030 ", null, orderNo, new BusOperateCardManager.CardOperationCallback() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.w(LOG_TAG, "operationCard sendCommand success");
                            migratedCount++;
                            currentCardInfo.setFailReason("");
                            migratedCards.add(currentCardInfo);
                            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.sysguide_title_migrate_success);
                            BusOperateCardManager.postEvent("NFC_MOVE_IN");

                            // Captured before the database work so the saved record carries the
                            // order number used for this card.
                            String cardOrderNo = orderNo;

                            // If a local record for the aid exists, only its image and abf are
                            // refreshed. Otherwise a new record is built from the card info
                            // through CardDetailRsp.
                            NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);

                            if (currentCardInfo != null) {
                                if (nfcCardDetail != null) {
                                    nfcCardDetail.setCardImg(currentCardInfo.getCardImg());
                                    nfcCardDetail.setAbf(currentCardInfo.getAbf());
                                } else {
                                    CardDetailRsp cardDetail = new CardDetailRsp();
                                    cardDetail.setCardName(currentCardInfo.getCardName());
                                    cardDetail.setAppCode(currentCardInfo.getAppCode());
                                    cardDetail.setAid(aid);
                                    cardDetail.setStatus(currentCardInfo.getCardStatus());
                                    cardDetail.setOrderNo(currentCardInfo.getOrderNo());
                                    cardDetail.setCardImg(currentCardInfo.getCardImg());
                                    cardDetail.setAbf(currentCardInfo.getAbf());
                                    nfcCardDetail = CardDetailRsp.getNfcCardDetail(cardDetail);
                                }
                            }
                            // Whether refreshed or new, the record is saved with status SUC and
                            // the current order number.
                            if (nfcCardDetail != null) {
                                nfcCardDetail.setStatus("SUC");
                                nfcCardDetail.setOrderNo(cardOrderNo);
                                BusNfcDbHelper.saveNfcCard(nfcCardDetail);
                            }
                            // After saving, the card is shown and the pay card list reloaded
                            // before the next card is started.
                            operateManager.showCard(aid, "Wallet_001001 030 ");
                            operateManager.loadPayCardList("Wallet_001001 030 ", serviceId, null);

                            migrating = false;
                            if (getView() != null) {
                                getView().onLoadError();
                            }
                            executeTask();
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            LogUtil.w(LOG_TAG, "operationCard sendCommand fail");
                            if (msg != null && TextUtils.equals(msg, "CANCEL_LOGIN")) {
                                msg = AppUtil.getAppContext().getString(R.string.migrate_fail_loginout_hint);
                            }
                            migratedCount++;
                            currentCardInfo.setFailReason(msg);
                            failedCards.add(currentCardInfo);
                            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_migrate_in_fail);
                            if (getView() != null) {
                                getView().onLoadStart();
                            }
                            migrating = false;
                            executeTask();
                        }
                    }, nfcCardCallback);
        }
    }

    /**
     * Counts the current card as a failed migration with the localised message for tips and shows
     * that message. Callers still update the view and call executeTask themselves.
     */
    private void markMigrateFailed(int tips) {
        migrating = false;
        migratedCount++;
        currentCardInfo.setFailReason(AppUtil.getAppContext().getString(tips));
        failedCards.add(currentCardInfo);
        LogUtil.w(LOG_TAG, "updateMigrateFailHint_mMigrateCardInFailList.size=" + failedCards.size());
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(tips);
    }

    /**
     * 显示二维码数据
     */
    public final void showQrCodeCards(List<UserAllDeviceCardDto> cardDetailRspList) {

        // Builds a response with vouch status USED holding one QR card per device record, each
        // carrying the fixed SHIFT_OUT value, its move-out order number, aid, abf and card type. A
        // null or empty input still sends the view a response with an empty list.
        QueryQrCodeInfoRsp qrCodeInfoRsp = new QueryQrCodeInfoRsp();
        List<QrCodeCardInfo> cardInfoList = new ArrayList<>();
        qrCodeInfoRsp.setVouchStatus("USED");

        if (!Utilities.isNullOrEmpty(cardDetailRspList)) {
            for (UserAllDeviceCardDto cardDetail : cardDetailRspList
            ) {
                // The order-number argument is null, so cards created here lead operateCard to
                // create a move order first.
                QrCodeCardInfo cardInfo = new QrCodeCardInfo(cardDetail.getCardName(), cardDetail.getAppCode(), cardDetail.getCardImg(),
                        "SHIFT_OUT", cardDetail.getShiftOutOrderNo(), cardDetail.getAid(), null,
                        cardDetail.getAbf());
                cardInfo.setCardType(cardDetail.getCardType());
                cardInfoList.add(cardInfo);
            }

        }
        qrCodeInfoRsp.setQrCodeCardInfoList(cardInfoList);

        // The response is delivered only while a view is attached; otherwise it is dropped.
        if (getView() != null) {
            getView().onQueryQrCodeInfo(qrCodeInfoRsp);
        }
    }

}

/*
 * Runs transit card orders through a queue. enqueue adds an order and calls processQueue, which
 * takes the head order and obtains the CPLC. For a top-up it also reads the balance, then
 * submitCardInfo hands the order to a CardOperator. The outcome returns through uiListener to
 * postResult, which moves the order from pendingCards to completedCards, posts a
 * DisplayConfigEvent after a balance query, clears processing and calls processQueue again. An
 * order whose key already completed successfully is reported as a success without running again.
 */
package com.nearme.wallet.bus.present;

import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.CommandTypeMapper;
import com.nearme.wallet.bus.model.extra.ExtraBaseModel;
import com.nearme.wallet.bus.model.extra.ExtraInfoModel;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.event.DisplayConfigEvent;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton that runs queued card operations one at a time on the main thread; pendingCards and
 * completedCards are keyed by aid + orderNo and keep insertion order.
 */
public final class TransitOrderQueue {
    /**
     * Created eagerly, and the private constructor leaves getInstance as the only access.
     */
    private static final TransitOrderQueue instance = new TransitOrderQueue();
    private AsyncLoader.LoadCallback<Integer> balanceCallback;
    private ExtraBaseModel currentCard;
    /**
     * Holds each finished order with enabled set to whether it succeeded. processQueue checks this
     * map so that a key that already succeeded is not run twice.
     */
    private Map<String, ExtraBaseModel> completedCards = new LinkedHashMap();
    /**
     * The head entry is the order being worked on, and it stays here until postResult removes it.
     */
    private Map<String, ExtraBaseModel> pendingCards = new LinkedHashMap();
    /**
     * Set when processQueue starts an order and cleared only in postResult. While it is set,
     * processQueue does nothing, so new orders wait.
     */
    private boolean processing = false;
    /**
     * Turns operator outcomes into postResult calls. Success gives enabled true with no URLs.
     * Failure passes cardInfo and errorInfo into the event's imageUrl and actionUrl. Cancel gives
     * false with nulls, and status changes are ignored.
     */
    CardOperator.OperatorListener uiListener = new CardOperator.OperatorListener() {
        @Override
        public final void onSuccess(String cardInfo) {
            postResult(true, null, null);
        }

        @Override
        public final void onFailure(String cardInfo, String errorInfo) {
            postResult(false, cardInfo, errorInfo);
        }

        @Override
        public final void onStatusChanged(boolean statusChanged) {
        }

        @Override
        public final void onCancel() {
            postResult(false, null, null);
        }
    };

    public interface ResultCallback<T> {
        void onResult(T t);
    }

    protected static String getLogPrefix() {
        return "Wallet_001001 019 ";
    }

    private TransitOrderQueue() {
    }

    public static TransitOrderQueue getInstance() {
        return instance;
    }

    /**
     * Adds a card to the queue on the main thread, then tries to process it; cards with a null
     * card, empty aid or empty orderNo are dropped without a result.
     */
    public final void enqueue(final ExtraBaseModel card, final boolean front) {
        String TAG = getLogPrefix() + "501";
        BusLogger.logEvent(TAG, "start");
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                String TAG2 = TransitOrderQueue.getLogPrefix() + "501";
                if (card != null && !TextUtils.isEmpty(card.aid) && !TextUtils.isEmpty(card.orderNo)) {
                    if (TransitOrderQueue.this.pendingCards != null) {
                        // Front insertion rebuilds the map with this order first and the old
                        // entries after it, so {A1, B2} plus C3 becomes {C3, A1, B2}. If the key
                        // was already pending, the order moves to the front but keeps the older
                        // card object, because putAll overwrites the value.
                        if (front) {
                            BusLogger.logEvent(TAG2, "process1");
                            Map<String, ExtraBaseModel> newPendingCards = new LinkedHashMap<>();
                            newPendingCards.put(card.aid + card.orderNo, card);
                            newPendingCards.putAll(TransitOrderQueue.this.pendingCards);
                            TransitOrderQueue.this.pendingCards = newPendingCards;
                        } else {
                            // Back insertion appends the order. An existing key keeps its position
                            // and takes the new card, because LinkedHashMap.put does not reorder.
                            BusLogger.logEvent(TAG2, "process2");
                            TransitOrderQueue.this.pendingCards.put(card.aid + card.orderNo, card);
                        }
                    }
                    // This runs even while another order is in progress. In that case processQueue
                    // returns at once, and the new order is picked up when postResult calls it
                    // again.
                    TransitOrderQueue.processQueue(TransitOrderQueue.this);
                    BusLogger.logEvent(TransitOrderQueue.getLogPrefix() + "501", "end2");
                    return;
                }
                BusLogger.logEvent(TAG2, "end1");
            }
        });
    }

    /**
     * Starts the head order unless one is already running. Each path either calls uiListener
     * directly or hands uiListener to a CardOperator. Because processing is cleared only in
     * postResult, a path that reached neither would stall the queue.
     */
    static void processQueue(final TransitOrderQueue obj) {
        String TAG2 = getLogPrefix() + "502";
        BusLogger.logEvent(TAG2, "start");
        if (obj.pendingCards != null && obj.pendingCards.size() > 0) {
            BusLogger.logEvent(getLogPrefix() + "502", "process1");
            if (!obj.processing) {
                obj.processing = true;
                BusLogger.logEvent(getLogPrefix() + "502", "process2");
                Iterator<Map.Entry<String, ExtraBaseModel>> intit = obj.pendingCards.entrySet().iterator();
                // Only the first key in insertion order is examined, and the size check above
                // guarantees that one exists.
                String key = intit.hasNext() ? intit.next().getKey().toString() : "";
                // A repeat of an order that already succeeded is not run. Instead,
                // uiListener.onSuccess lets postResult remove the new pending copy and mark it
                // enabled.
                if (obj.completedCards.containsKey(key) && obj.completedCards.get(key).enabled) {
                    BusLogger.logEvent(getLogPrefix() + "502", "process4");
                    obj.currentCard = obj.completedCards.get(key);
                    ExtraBaseModel completedCard = obj.currentCard;
                    if (completedCard != null && completedCard.enabled) {
                        obj.uiListener.onSuccess("");
                        return;
                    }
                } else {
                    BusLogger.logEvent(getLogPrefix() + "502", "process3");
                    // Orders that never ran, or whose earlier run failed, take this branch and run
                    // again.
                    obj.currentCard = obj.pendingCards.get(key);
                    final ExtraBaseModel card = obj.currentCard;
                    final String TAG3 = getLogPrefix() + "503";
                    BusLogger.logEvent(TAG3, "start");
                    if (card == null) {
                        BusLogger.logEvent(getLogPrefix() + "503", "end1");
                    } else {
                        // callers give the operation as commandType, transType or orderType
                        final String commandType = CommandTypeMapper.toCommandType(card.commandType != 0 ? card.commandType : card.transType != 0 ? card.transType : card.orderType);
                        // Operations missing orderNo, appCode, aid or a mapped command type fall
                        // through to the failure report below.
                        if (TextUtils.isEmpty(card.orderNo) || TextUtils.isEmpty(card.appCode) || TextUtils.isEmpty(commandType) || TextUtils.isEmpty(card.aid)) {
                            BusLogger.logEvent(TAG3, "end2");
                        } else {
                            final String info = card instanceof ExtraInfoModel ? ((ExtraInfoModel) card).info : "";
                            // Chain for one order: the CPLC becomes card.serviceCode, handleStep
                            // supplies the status value, and submitCardInfo starts the operator.
                            // If reading the CPLC fails, serviceCode is set to null and the chain
                            // continues.
                            final BusRecordSync.ValueCallback cbCpld = new BusRecordSync.ValueCallback<String>() {
                                @Override
                                public final void onResult(String s) {
                                    card.serviceCode = s;
                                    TransitOrderQueue.handleStep(obj, commandType, card, new BusRecordSync.ValueCallback<Integer>() {
                                        @Override
                                        public final void onResult(Integer num) {
                                            TransitOrderQueue.submitCardInfo(obj, card, commandType, info, num);
                                        }
                                    });
                                }
                            };
                            // Use the cached CPLC when present, otherwise read it from the secure element
                            String cplc = WalletPrefs.getString(AppUtil.getAppContext(), "cplc", "");
                            if (!TextUtils.isEmpty(cplc)) {
                                cbCpld.onResult(cplc);
                            } else {
                                ApduManager.getInstance().submitJob(new CplcJob(), new MainThreadCallback() {
                                    @Override
                                    public final void handleResult(Object data) {
                                        String result = (String) data;
                                        cbCpld.onResult(result);
                                    }

                                    @Override
                                    public final void handleError(Object error) {
                                        cbCpld.onResult(null);
                                    }
                                });
                            }
                            // processing stays true here, and the order finishes only when a
                            // uiListener call reaches postResult.
                            BusLogger.logEvent(TAG3, "end3");
                            return;
                        }
                    }
                }
                // Reached when the head card is null or lacks a required field. The order is
                // recorded as a failed completion with empty strings so the queue can move on.
                obj.uiListener.onFailure("", "");
            }
        }
    }

    /**
     * Builds the operation from the card, using commandType, info and the status from handleStep,
     * and runs it with a CardOperator bound to card.serviceCode. cardInfo is the card's token.
     * When the token is empty and the aid matches neither of the two fixed AIDs below, the token
     * is fetched by aid first and the operator runs inside that callback.
     */
    static void submitCardInfo(TransitOrderQueue obj, ExtraBaseModel card, String commandType, String info, Integer status) {
        String TAG = getLogPrefix() + "504";
        BusLogger.logEvent(TAG, "start");
        final CardOperator.OperationInfo operationInfo = new CardOperator.OperationInfo();
        operationInfo.name = card.appCode;
        operationInfo.cardNo = card.cardNo;
        operationInfo.commandType = commandType;
        operationInfo.info = info;
        operationInfo.status = status;
        operationInfo.cardInfo = card.token;
        operationInfo.extra = card.extra;
        final CardOperator operator = new CardOperator(AppUtil.getAppContext(), card.serviceCode);
        if (!TextUtils.isEmpty(card.token) || "A00000063201010510009156000014A1".equalsIgnoreCase(card.aid) || "A0000006320101050101100020080201".equalsIgnoreCase(card.aid)) {
            BusLogger.logEvent(getLogPrefix() + "504", "end2");
            operator.execute(operationInfo, obj.uiListener, null);
            return;
        }
        BusLogger.logEvent(getLogPrefix() + "504", "end1");
        final TransitOrderQueue queue = obj;
        BusCardUtils.fetchCardInfo(card.aid, new BusCardUtils.CardInfoCallback() {
            @Override
            public final void onResult(String token) {
                operationInfo.cardInfo = token;
                operator.execute(operationInfo, queue.uiListener, null);
            }
        });
    }

    /**
     * Only a top-up reads the card balance first. The balance is returned on the main thread, or
     * null if loading fails. Any other command type gets null at once, and the value becomes
     * OperationInfo.status.
     */
    static void handleStep(TransitOrderQueue item, String commandType, ExtraBaseModel card, BusRecordSync.ValueCallback<Integer> callback) {
        if ("topup".equals(commandType)) {
            NfcCardUpdaters.BalanceUpdater balanceUpdater = new NfcCardUpdaters.BalanceUpdater(card.aid);
            final BusRecordSync.ValueCallback<Integer> resultCallback = callback;
            balanceUpdater.load(new AsyncLoader.LoadCallback<Integer>() {
                @Override
                public final void onSuccess(final Integer result) {
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            resultCallback.onResult(result);
                        }
                    });
                }

                @Override
                public final void onError(int errorCode, String message) {
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            resultCallback.onResult(null);
                        }
                    });
                }
            });
            return;
        }
        callback.onResult(null);
    }

    /**
     * Loads the card balance by aid. On success, if there is a balance and a stored card detail,
     * the new balance is saved before the callback receives it. On error the callback gets null,
     * and a null callback is allowed.
     */
    static void queryBalance(final TransitOrderQueue item, final String aid, final ResultCallback<Integer> callback) {
        String TAG = getLogPrefix() + "401";
        BusLogger.logEvent(TAG, "start");
        final AsyncLoader.LoadCallback<Integer> loadCallback = new AsyncLoader.LoadCallback<Integer>() {
            @Override
            public final void onSuccess(Integer balance) {
                BusLogger.logEvent(getLogPrefix() + "401", "process");
                NfcCardDetail card = BusNfcDbHelper.queryNfcCardDetail(aid);
                if (balance != null && card != null) {
                    card.setBalance(balance);
                    BusNfcDbHelper.saveNfcCard(card);
                }
                if (callback != null) {
                    callback.onResult(balance);
                    BusLogger.logEvent(getLogPrefix() + "401", "end1");
                }
            }

            @Override
            public final void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onResult(null);
                }
                BusLogger.logEvent(getLogPrefix() + "401", "end2");
            }
        };
        new NfcCardUpdaters.BalanceUpdater(aid).load(loadCallback);
        item.balanceCallback = loadCallback;
    }

    /**
     * Runs on the main handler, so the queue maps and processing change on the main thread
     * whichever thread the operator reports from.
     */
    private void postResult(final boolean enabled, final String imageUrl, final String actionUrl) {
        String TAG = getLogPrefix() + "505";
        BusLogger.logEvent(TAG, "start");
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                ExtraBaseModel pendingCard;
                if (TransitOrderQueue.this.currentCard != null) {
                    // The key is rebuilt from currentCard the same way enqueue built it, as aid
                    // followed by orderNo.
                    String key = TransitOrderQueue.this.currentCard.aid + TransitOrderQueue.this.currentCard.orderNo;
                    if (key != null && (pendingCard = TransitOrderQueue.this.pendingCards.get(key)) != null) {
                        BusLogger.logEvent(TransitOrderQueue.getLogPrefix() + "505", "end");
                        TransitOrderQueue.this.pendingCards.remove(key);
                        pendingCard.enabled = enabled;
                        // The pending object is stored, not currentCard. For a skipped repeat the
                        // two differ, and the stored one is the newer order.
                        TransitOrderQueue.this.completedCards.put(key, pendingCard);
                    }
                }
                // The event carries orderNo as title, aid as subtitle and the URLs from
                // uiListener. Its priority is the balance just queried, which may be null.
                if (TransitOrderQueue.this.currentCard != null) {
                    final DisplayConfigEvent event = new DisplayConfigEvent();
                    event.enabled = enabled;
                    event.title = TransitOrderQueue.this.currentCard.orderNo;
                    event.subtitle = TransitOrderQueue.this.currentCard.aid;
                    event.imageUrl = imageUrl;
                    event.actionUrl = actionUrl;
                    TransitOrderQueue.queryBalance(TransitOrderQueue.this, event.subtitle, new ResultCallback<Integer>() {
                        @Override
                        public final void onResult(Integer num) {
                            Integer result = num;
                            event.priority = result;
                            BusLogger.logEvent(TransitOrderQueue.getLogPrefix() + "505", "end1");
                            EventBus.getDefault().post(event);
                        }
                    });
                }
                // The flag is cleared and the queue advanced here rather than inside the balance
                // callback, so moving to the next order does not depend on the event being posted.
                TransitOrderQueue.this.processing = false;
                TransitOrderQueue.processQueue(TransitOrderQueue.this);
            }
        });
    }
}

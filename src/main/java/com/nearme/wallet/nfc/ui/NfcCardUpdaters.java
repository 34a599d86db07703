/*
 * Loads NFC transit-card data by sending APDU commands and folding the results into card records,
 * all as AsyncLoader subclasses that report through deliverSuccess or deliverError. Four
 * single-command updaters each work the same way: they parse a card profile for an aid, fetch one
 * command from it, submit that command through ApduManager and parse the reply with the same
 * command id. CardDetailUpdater refreshes one NfcCardDetail from the database and then runs the
 * balance and card-number updaters as its flags allow, finishing once both branches have reported.
 * CardDetailListUpdater runs it over a list one card at a time. WeakCallback relays results to the
 * main thread without keeping its target reachable.
 */
package com.nearme.wallet.nfc.ui;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.apdu.ResultBundle;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.bean.BusSiteState;
import com.nearme.wallet.nfc.bean.TrafficCardInfo;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据装载
 */
public final class NfcCardUpdaters {
    /**
     * Reads the card balance with profile command 1 and delivers it as an Integer. Error codes are
     * 10001 for an empty aid, 10002 for a missing profile or invalid command, 10003 when the reply
     * does not parse and 10004 when the APDU call itself fails; the other single-command updaters
     * use the same code scheme.
     */
    public static final class BalanceUpdater extends AsyncLoader<Integer> {
        private String aid;
        ApduProcessor bConfig;
        /**
         * Kept on the loader so the in-flight callback stays referenced from this updater until
         * onPrepare clears it.
         */
        protected ApduCallback<TaskResult> callback2;
        public BalanceUpdater(String aid) {
            this.aid = aid;
            // Parsing happens once at construction, so a profile that cannot be parsed leaves
            // bConfig null and every later doLoad fails with 10002.
            bConfig = BusApduHelper.getInstance().parseCardProfile(aid);
        }
        @Override protected final void doLoad() {
            if (TextUtils.isEmpty(aid)) {
                deliverError(10001, "aid is null");
                return;
            }
            if (bConfig == null) {
                deliverError(10002, "bConfig is null or invalid");
                return;
            }
            // Captured before submitting so the success log can report the round-trip time in
            // milliseconds.
            final long startTime = System.currentTimeMillis();
            LogUtil.d("oma cost time 111--> get balance");
            Content content = bConfig.getCommand(1);
            if (content != null && content.isValid()) {
                this.callback2 = new ApduCallback<TaskResult>() {
                    @Override
                    public final void onSuccess(TaskResult paramT) {
                        LogUtil.d("oma cost time 111--> get balance end");
                        // bConfig is a field read again when the reply arrives rather than a
                        // captured value, hence the null check.
                        ResultBundle bundle = bConfig != null
                            ? bConfig.parseResult(paramT, 1)
                            : null;
                        // A reply counts only when the parse succeeded and the bundle holds key 1,
                        // the same id the command was fetched with; anything else is reported as
                        // 10003.
                        if (bundle != null && bundle.isSuccess() && bundle.hasKey(1)) {
                            int total = bundle.getIntResult();
                            deliverSuccess(total);
                            long l = System.currentTimeMillis();
                            LogUtil.w("oma cost time 111--> get balance : " + total + " time:"
                                + (l - startTime));
                        } else {
                            deliverError(10003, "parse fail");
                        }
                    }

                    @Override
                    public final void onError(Object paramThrowable) {
                        deliverError(10004, "parse exception");
                    }
                };
                ApduManager.getInstance().submitContent(content, callback2);
            } else {
                deliverError(10002, "content is null or invalid");
            }
        }

        @Override
        protected final void onPrepare() {
            // Clears the callback that doLoad stored.
            callback2 = null;
        }
    }

    /**
     * Reads the card number with profile command 2 and delivers it as a String, using the same
     * validation steps and error codes as BalanceUpdater.
     */
    public static final class CardNoUpdater extends AsyncLoader<String> {
        private String aid;
        private ApduProcessor bConfig;
        protected ApduCallback<TaskResult> callback4;

        public CardNoUpdater(String aid) {
            this.aid = aid;
            bConfig = BusApduHelper.getInstance().parseCardProfile(aid);
        }

        @Override
        protected final void doLoad() {
            if (TextUtils.isEmpty(aid)) {
                deliverError(10001, "aid is null");
                return;
            }
            if (bConfig == null) {
                deliverError(10002, "bConfig is null or invalid");
                return;
            }
            LogUtil.d("oma cost time 111--> get card no");
            Content content = bConfig.getCommand(2);
            if (content != null && content.isValid()) {
                this.callback4 = new ApduCallback<TaskResult>() {
                    @Override
                    public final void onSuccess(TaskResult paramT) {
                        ResultBundle bundle = bConfig != null
                            ? bConfig.parseResult(paramT, 2)
                            : null;
                        // Requires key 2 in the bundle; the returned string is passed on without
                        // further checks.
                        if (bundle != null && bundle.isSuccess() && bundle.hasKey(2)) {
                            String stringResult = bundle.getStringResult();
                            LogUtil.d("oma cost time 111--> get card no : " + stringResult);
                            deliverSuccess(stringResult);
                        } else {
                            deliverError(10003, "parse fail");
                        }
                    }

                    @Override
                    public final void onError(Object paramThrowable) {
                        deliverError(10004, "parse exception");
                    }
                };
                ApduManager.getInstance().submitContent(content, callback4);
            } else {
                deliverError(10002, "content is null or invalid");
            }
        }

        @Override protected final void onPrepare() {
            callback4 = null;
        }
    }

    /**
     * Reads the card information record with profile command 4 and delivers it as a
     * TrafficCardInfo parcelable.
     */
    public static final class TrafficCardInfoUpdater extends AsyncLoader<TrafficCardInfo> {
        private String aid;
        private ApduProcessor bConfig;
        protected ApduCallback<TaskResult> callback5;

        public TrafficCardInfoUpdater(String aid) {
            this.aid = aid;
            bConfig = BusApduHelper.getInstance().parseCardProfile(aid);
        }

        @Override
        protected final void doLoad() {
            if (TextUtils.isEmpty(aid)) {
                deliverError(10001, "aid is null");
                return;
            }
            if (bConfig == null) {
                deliverError(10002, "bConfig is null or invalid");
                return;
            }

            LogUtil.d("CardNoUpdater", "-------- start get card no ----------");
            Content content = bConfig.getCommand(4);
            if (content != null && content.isValid()) {
                this.callback5 = new ApduCallback<TaskResult>() {
                    @Override
                    public final void onSuccess(TaskResult paramT) {
                        ResultBundle bundle = bConfig != null
                            ? bConfig.parseResult(paramT, 4)
                            : null;
                        if (bundle != null && bundle.isSuccess() && bundle.hasKey(4)) {
                            // Even with key 4 present the parcelable may be null, which is
                            // reported as 10003 rather than delivered.
                            TrafficCardInfo info = (TrafficCardInfo) bundle.getParcelable(4);
                            if (info != null) {
                                deliverSuccess(info);
                            } else {
                                deliverError(10003, "parse fail");
                            }
                            // Logged after delivery and in both branches, so a null info also
                            // shows up here.
                            LogUtil.d("CardNoUpdater", "card cardinfo apdu -> " + info);
                        } else {
                            deliverError(10003, "parse fail");
                        }
                    }

                    @Override
                    public final void onError(Object paramThrowable) {
                        deliverError(10004, "parse exception");
                    }
                };
                ApduManager.getInstance().submitContent(content, callback5);
            } else {
                deliverError(10002, "content is null or invalid");
            }
        }

        @Override protected final void onPrepare() {
            callback5 = null;
        }
    }

    /**
     * Reads the station state with profile command 16 and delivers a BusSiteState; its error
     * messages carry the class name as a prefix but use the same codes.
     */
    public static final class BusSiteStateUpdater extends AsyncLoader<BusSiteState> {
        private String aid;
        ApduProcessor bConfig;
        protected ApduCallback<TaskResult> callback3;

        public BusSiteStateUpdater(String aid) {
            this.aid = aid;
            bConfig = BusApduHelper.getInstance().parseCardProfile(aid);
        }

        @Override protected final void doLoad() {
            if (TextUtils.isEmpty(aid)) {
                deliverError(10001, "BusSiteStateUpdater aid is null");
                return;
            }
            if (bConfig == null) {
                deliverError(10002, "bconfig is null or invalid");
                return;
            }

            LogUtil.d("BusSiteStateUpdater oma cost time 111--> get stations status");
            Content content = bConfig.getCommand(16);
            if (content != null && content.isValid()) {
                this.callback3 = new ApduCallback<TaskResult>() {
                    @Override public final void onSuccess(TaskResult paramT) {
                        ResultBundle bundle = bConfig != null
                            ? bConfig.parseResult(paramT, 16)
                            : null;
                        if (bundle != null && bundle.isSuccess() && bundle.hasKey(16)) {
                            // A null parcelable under key 16 is treated like a failed parse.
                            BusSiteState busSiteState = (BusSiteState) bundle.getParcelable(16);
                            if (busSiteState != null) {
                                deliverSuccess(busSiteState);
                            } else {
                                deliverError(10003, "BusSiteStateUpdater parse fail");
                            }
                        } else {
                            deliverError(10003, "BusSiteStateUpdater parse fail");
                        }
                    }

                    @Override public final void onError(Object paramThrowable) {
                        deliverError(10004, "BusSiteStateUpdater parse exception");
                    }
                };
                ApduManager.getInstance().submitContent(content, callback3);
            } else {
                deliverError(10002, "BusSiteStateUpdater content is null or invalid");
            }
        }

        @Override protected final void onPrepare() {
            callback3 = null;
        }
    }

    /**
     * Refreshes one NfcCardDetail in place and delivers that same object. Two branches, balance
     * and card number, each add one to pending whether they run, are skipped or fail, and
     * checkDone delivers once pending reaches 2: success if either fetch updated the record,
     * otherwise error 10000.
     */
    public static final class CardDetailUpdater extends AsyncLoader<NfcCardDetail> {
        NfcCardDetail detail;
        int pending = 0;
        /**
         * Bit 16 enables the balance fetch, bit 256 the card-number fetch and bit 1 saving to the
         * database; 272 sets the first two, so by default both are fetched and nothing is saved.
         */
        int flags = 272;//0x0000+0x0010+0x0100;
        /**
         * Set only by a branch that stored a fetched value; stays false when both were skipped, so
         * a fully skipped refresh ends in error 10000.
         */
        boolean success;

        public CardDetailUpdater(NfcCardDetail detail, int flags) {
            this(detail);
            this.flags = flags;
        }

        /**
         * Private, so outside code must use the two-argument constructor and pass flags
         * explicitly.
         */
        private CardDetailUpdater(NfcCardDetail detail) {
            this.detail = detail;
        }

        @Override
        protected final void doLoad() {
            if (detail == null) {
                // A null detail is reported as success with a null value rather than as an error.
                deliverSuccess(detail);
                return;
            }
            // Stored balance and card number are copied in first, so a failed or skipped fetch
            // still leaves the last saved values, and a stored card number lets the card-number
            // fetch be skipped below.
            NfcCardDetail detail2 = BusNfcDbHelper.queryNfcCardDetail(
                detail.getAid());
            if (detail2 != null) {
                detail.setBalance(detail2.getBalance());
                detail.setCardNo(detail2.getCardNo());
            }
            // With bit 16 clear the balance branch counts as done immediately.
            if ((flags & 16) == 0) {
                pending++;
                checkDone();
            } else {
                new BalanceUpdater(detail.getAid()).load(new LoadCallback<Integer>() {
                    @Override
                    public final void onSuccess(Integer integer) {
                        // A null balance still completes the branch but neither updates the record
                        // nor marks success.
                        if (integer != null) {
                            detail.setBalance(integer);
                            success = true;
                            if ((flags & 1) > 0) {
                                // Saves the whole record with whatever card number it holds at
                                // this moment; the card-number branch saves again if it also
                                // succeeds.
                                BusNfcDbHelper.saveNfcCard(detail);
                            }
                        }
                        pending++;
                        checkDone();
                    }

                    @Override
                    public final void onError(int paramInt, String paramString) {
                        pending++;
                        checkDone();
                    }
                });
            }

            // Each early exit below still bumps pending so checkDone sees both branches; for
            // example, with flags 272 and a card number already stored, pending reaches 2 as soon
            // as the balance reply arrives.
            if ((flags & 256) == 0) {
                pending++;
                checkDone();
                return;
            }

            // Skips the APDU read when a card number is already known from the caller or the
            // database.
            if (!TextUtils.isEmpty(detail.getCardNo())) {
                pending++;
                checkDone();
                return;
            }
            new CardNoUpdater(detail.getAid()).load(
                new LoadCallback<String>() {
                    @Override
                    public final void onSuccess(String string) {
                        // Unlike the balance branch, any delivered string, null included,
                        // overwrites the card number and marks success.
                        detail.setCardNo(string);
                        success = true;
                        if ((flags & 1) > 0) {
                            BusNfcDbHelper.saveNfcCard(detail);
                        }
                        pending++;
                        checkDone();
                    }

                    @Override
                    public final void onError(int paramInt, String paramString) {
                        pending++;
                        checkDone();
                    }
                });
        }

        /**
         * Called once per branch in whatever order their callbacks arrive; only the call that
         * brings pending to 2 delivers.
         */
        final void checkDone() {
            if (pending >= 2) {
                if (success) {
                    deliverSuccess(detail);
                } else {
                    deliverError(10000, "b&id both fail");
                }
            }
        }
    }

    /**
     * Refreshes each card of a list in turn, starting the next CardDetailUpdater only after the
     * previous one reports, then delivers the same list with its elements updated in place.
     * Per-card failures are ignored, so this loader only ever delivers success.
     */
    public static final class CardDetailListUpdater extends AsyncLoader<List<NfcCardDetail>> {
        private int flags;
        private LoadCallback listener;
        private List<NfcCardDetail> cards;
        private int index;
        private CardDetailListUpdater(List<NfcCardDetail> cards) {
            this.flags = 272;//0x0000+0x0010+0x0100;
            // Shared by every per-card load: success and error both advance index, then either
            // fetch the next card or, past the end, deliver the list.
            listener = new LoadCallback() {
                @Override
                public final void onSuccess(Object obj) {
                    index++;
                    if (index >= cards.size()) {
                        deliverSuccess(cards);
                    } else {
                        fetchCurrent();
                    }
                }

                @Override
                public final void onError(int paramInt, String paramString) {
                    index++;
                    if (index >= cards.size()) {
                        deliverSuccess(cards);
                    } else {
                        fetchCurrent();
                    }
                }
            };
            this.cards = cards;
        }

        /**
         * Adds bit 1 to the default 272, giving 273: both fetches plus saving each refreshed card.
         */
        public CardDetailListUpdater(List<NfcCardDetail> list, byte marker) {
            this(list);
            flags |= 1;
        }

        /**
         * Sets 273 outright, the same value the byte overload reaches; the overload is picked by
         * the marker's type, as NfcTaskQueue.submitCardList does by passing a char.
         */
        public CardDetailListUpdater(List<NfcCardDetail> list, char marker) {
            this(list);
            flags = 273; //0x0100+0x0010+0x0001;
        }

        @Override
        protected final void doLoad() {
            if(cards == null || cards.isEmpty()){
                deliverSuccess(cards);
                return;
            }
            // Resets index so a repeated load starts from the first card again.
            index = 0;
            fetchCurrent();
        }

        private void fetchCurrent() {
            if (index < cards.size()) {
                final NfcCardDetail curr = cards.get(index);
                CardDetailUpdater loader = new CardDetailUpdater(curr, flags);
                loader.load(listener);
            }
        }

    }

    /**
     * Eagerly created holder of one single-thread executor, so anything submitted to it runs one
     * task at a time in submission order.
     */
    static final class ExecutorHolder {
        private static ExecutorHolder instance = new ExecutorHolder();
        ExecutorService executor;

        private ExecutorHolder() {
            executor = Executors.newSingleThreadExecutor();
        }

        public static ExecutorHolder getInstance() {
            return instance;
        }
    }

    /**
     * Wraps a LoadCallback behind a weak reference and replays each result on the main thread
     * through ThreadUtils.runOnMain. Once the wrapped callback has been garbage-collected, results
     * are dropped, because this wrapper does not keep it reachable.
     */
    public static final class WeakCallback<T> implements AsyncLoader.LoadCallback<T> {
        WeakReference<AsyncLoader.LoadCallback<T>> callbackRef = null;

        public WeakCallback(AsyncLoader.LoadCallback<T> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override public final void onSuccess(final T data) {
            if (callbackRef != null) {
                // The referent is read once and captured by the Runnable, so it cannot be
                // collected between this check and the main-thread call.
                final AsyncLoader.LoadCallback callback = callbackRef.get();
                if (callback != null) {
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override public final void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }
        }

        @Override public final void onError(final int code, final String message) {
            if (callbackRef != null) {
                final AsyncLoader.LoadCallback callback = callbackRef.get();
                if (callback != null) {
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override public final void run() {
                            callback.onError(code, message);
                        }
                    });
                }
            }
        }
    }
}

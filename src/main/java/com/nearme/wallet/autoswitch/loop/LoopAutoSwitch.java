/*
 * Cycles through the saved auto-switch card list, switching one card at a time until an incoming
 * event stops it or the list runs out. A start via onKeyedData with key "10" loads the list,
 * delays and user hash and starts the first CardSwitchTask. Each switch result posts judgeRunnable
 * on the main looper after a delay, and judgeRunnable starts the next eligible card after the
 * current one. onError, onMessage, onKeyedMessage and onStart stop the cycle, while cards reported
 * through onData or onKeyedMessage collect in recentCards. onRelease saves a list merged from
 * recent and current cards and applies it; progress codes reach the DataCallback through
 * notifyState.
 */
package com.nearme.wallet.autoswitch.loop;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.autoswitch.AutoCards;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.autoswitch.AutoSwitchUtil;
import com.nearme.wallet.autoswitch.CardSwitchTask;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.interfaces.DataCallback;
import com.nearme.wallet.nfc.interfaces.NfcActionHandler;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.LinkedList;

/**
 * 循环自动切卡：依次切换自动卡列表中的卡片
 */
public class LoopAutoSwitch extends NfcActionHandler {
    /**
     * Lazily created single instance; getInstance rechecks it inside the class lock before
     * creating it.
     */
    private static LoopAutoSwitch instance;
    private Runnable resetRunnable;
    /**
     * Cards reported during a session, oldest first; a repeated report moves the card to the tail,
     * and onRelease reads it from the tail so the latest card is added first.
     */
    LinkedList<NfcCard> recentCards;

    /**
     * Every data object delivered here is cast to NfcCard, so any other type throws
     * ClassCastException; null passes through and addRecentCard ignores it.
     */
    @Override
    public final void onData(Object data) {
        addRecentCard((NfcCard) data);
    }

    /**
     * Receives progress codes and switch results; onRelease sets it to null.
     */
    private DataCallback listener;
    private Handler mainHandler;
    private CardSwitchTask.SwitchCallback taskListener;
    private AutoCards autoCards;
    private CardSwitchTask currentTask;
    /**
     * Base wait in milliseconds before judging the next card, taken from the list or the stored
     * preference at start.
     */
    private int delayTime;
    /**
     * Wait used after a successful switch to a card of type 6 or 9; falls back to delayTime when
     * not positive.
     */
    private int secondaryDelayTime;
    private boolean eventPending;
    private boolean destroyed;
    /**
     * SSO id hash captured at start; if it differs from the list's uhash, cards of types 6 and 9
     * are skipped.
     */
    private String userHash;
    /**
     * Set by a transaction-detected broadcast and cleared by resetRunnable or onRelease; if still
     * set when a session starts, that session stops at once instead of switching.
     */
    private boolean transactionDetected;
    private Runnable judgeRunnable;
    private boolean initialized;

    /**
     * While set, judgeRunnable does nothing; only onKeyedData clears it.
     */
    private boolean stopped;

    private LoopAutoSwitch() {
    }

    public static LoopAutoSwitch getInstance() {
        if (instance == null) {
            synchronized (LoopAutoSwitch.class) {
                if (instance == null) {
                    instance = new LoopAutoSwitch();
                }
            }
        }
        return instance;
    }

    /*锁定一次，防止多次调用*/
    private synchronized void initialize() {
        LogUtil.d("swtc", "init");
        mainHandler = new Handler(Looper.getMainLooper());
        taskListener = new CardSwitchTask.SwitchCallback() {
            @Override
            public final void onSwitchStart(NfcCard card) {
                if (card != null) {
                    logSwitch("switch card ing:" + card.getAid());
                }
                DataCallback cb = listener;
            }

            @Override
            public final void onSwitchSuccess(NfcCard card) {
                if (card != null) {
                    logSwitch("switch card ed:" + card.getAid());
                }
                // Example: delayTime 1500 on a type 1 card waits 1500 ms, a type 6 card uses
                // secondaryDelayTime, and any value outside 60 to 6000, such as 0 or 10000,
                // becomes 800 ms.
                int delay = delayTime;
                if (card != null && (TextUtils.equals("6", card.getCardType())
                        || TextUtils.equals("9", card.getCardType()))) {
                    delay = secondaryDelayTime;
                }
                if (delay < 60 || delay > 6000) {
                    delay = 800;
                }
                logSwitch("triggerJudge:" + delay);
                // Posting the judge is what advances the loop; without it the cycle halts after
                // this card.
                mainHandler.postDelayed(judgeRunnable, delay);
                DataCallback cb = listener;
                if (cb != null) {
                    // Success is reported through onLoaded, while failure below uses onUpdated.
                    cb.onLoaded(card);
                }
            }

            @Override
            public final void onSwitchFailure(NfcCard card) {
                if (card != null) {
                    Log.w("tstTime", "switch card fail:" + card.getAid());
                }
                // Failure always uses the base delay, with the same 60 to 6000 clamp, whatever the
                // card type.
                int delay = delayTime;
                if (delay < 60 || delay > 6000) {
                    delay = 800;
                }
                logSwitch("triggerJudge:" + delay);
                mainHandler.postDelayed(judgeRunnable, delay);
                DataCallback cb = listener;
                if (cb != null) {
                    cb.onUpdated(card);
                }
            }
        };
        // Clears both event flags a while after the last onError event: 1 s after a field-off
        // message, 10 s after any other.
        resetRunnable = new Runnable() {
            @Override
            public final void run() {
                eventPending = false;
                transactionDetected = false;
            }
        };
        judgeRunnable = new Runnable() {
            @Override
            public final void run() {
                // A stop or release between posting and running turns a pending judge into a
                // no-op.
                if (stopped || destroyed) {
                    return;
                }

                AutoCards list = autoCards;
                CardSwitchTask task = currentTask;
                if (list == null || task == null) {
                    notifyState(3);
                    return;
                }

                // Locates the current task's card in the list by AID; if it is not found, prev
                // stays -1 and the scan starts at index 0.
                NfcCard card = task.getCard();
                String aid = card != null ? card.getAid() : null;
                if (list.getSize() <= 0) {
                    return;
                }

                int prev = -1;
                for (int i = 0; i < list.getSize(); i++) {
                    if (TextUtils.equals(aid, list.getCard(i).getAid())) {
                        prev = i;
                        break;
                    }
                }

                // Example: with four cards and the current card at index 1, start is 2; if it was
                // at index 3, start is 4 and state 3 is reported.
                int start = prev < 0 ? 0 : prev + 1;
                if (start >= list.getSize()) {
                    notifyState(3);
                    return;
                }

                // Same account check as startSwitchTask: after a user change, cards of types 6 and
                // 9 are passed over.
                boolean changedUser = !TextUtils.equals(userHash, list.getUhash());
                boolean candidateFound = false;
                for (int i = start; i < list.getSize(); i++) {
                    NfcCard target = list.getCard(i);
                    if (target == null) {
                        continue;
                    }
                    if (changedUser && ("6".equals(target.getCardType())
                            || "9".equals(target.getCardType()))) {
                        continue;
                    }
                    // Only the first eligible card is started; its callback posts the next judge,
                    // so the cycle moves one card per round.
                    currentTask = new CardSwitchTask(target, taskListener);
                    currentTask.startSwitch();
                    candidateFound = true;
                    break;
                }

                if (!candidateFound) {
                    notifyState(3);
                }
            }
        };
        initialized = true;
    }

    @Override
    public final void onError(String message) {
        // Empty messages, and all messages when bus priority is off, are ignored; the handler is
        // created here if no session has run yet.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!AutoSwitchHelper.isBusPriority()) {
            return;
        }
        if (!initialized) {
            initialize();
        }
        eventPending = true;
        if (TextUtils.equals("com.nxp.action.TRANSACTION_DETECTED", message)
                || TextUtils.equals("android.nfc.action.TRANSACTION_DETECTED", message)) {
            transactionDetected = true;
            // Stops cycling and reports state 1 right away.
            restartForTransaction();
        }
        // Removing before posting keeps one reset pending, so each new event pushes the reset
        // deadline further out.
        if (mainHandler != null && resetRunnable != null) {
            mainHandler.removeCallbacks(resetRunnable);
        }
        // com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED 设备脱开读卡设备
        if ("com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED".equals(message)) {
            if (mainHandler != null) mainHandler.postDelayed(resetRunnable, 1000);
        } else {
            if (mainHandler != null) mainHandler.postDelayed(resetRunnable, 10 * 1000);
        }
    }

    @Override
    public final void onKeyedMessage(String target, String event) {
        if (!AutoSwitchHelper.isBusPriority()) {
            return;
        }
        logSwitch("switch receiveHCI aid:" + target + " hci:" + event);
        stopSwitching();
        addRecentCard(NfcDbHelper.queryCard(target));
    }

    /**
     * Starts the first non-null card, skipping types 6 and 9 after a user change, and reports
     * state 4 when there is no list or no eligible card; currentTask is then null, which makes any
     * later judge report state 3.
     */
    private void startSwitchTask() {
        AutoCards cards = autoCards;
        if (cards == null) {
            notifyState(4);
            return;
        }
        boolean payChanged = !TextUtils.equals(userHash, cards.getUhash());
        CardSwitchTask task = null;
        for (int i = 0; i < cards.getSize(); i++) {
            NfcCard target = cards.getCard(i);
            if (target == null) {
                continue;
            }
            if (payChanged && ("6".equals(target.getCardType())
                    || "9".equals(target.getCardType()))) {
                continue;
            }
            task = new CardSwitchTask(target, taskListener);
            break;
        }
        currentTask = task;
        if (task != null) {
            task.startSwitch();
        } else {
            notifyState(4);
        }
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        listener = callback;
    }

    private void addRecentCard(NfcCard card) {
        if (recentCards == null) {
            recentCards = new LinkedList<>();
        }
        if (card != null) {
            recentCards.remove(card);
            recentCards.add(card);
        }
    }

    @Override
    public final void onMessage(String action) {
        // Action "10" is ignored; any other action stops switching when bus priority is on.
        if ("10".equals(action)) {
            return;
        }
        if (!AutoSwitchHelper.isBusPriority()) {
            return;
        }
        stopSwitching();
    }

    @Override
    public final void onStart() {
        stopSwitching();
    }

    /**
     * Cancels any pending judge and reports state 2.
     */
    private void stopSwitching() {
        cancelPendingJudge();
        notifyState(2);

    }

    private void cancelPendingJudge() {
        logSwitch("switch stop");
        // The flag is set before the bus-priority check, so the judge stays halted even when its
        // callback is not removed.
        stopped = true;
        if (!AutoSwitchHelper.isBusPriority()) {
            return;
        }
        if (mainHandler != null && judgeRunnable != null) {
            mainHandler.removeCallbacks(judgeRunnable);
        }
    }

    private void restartForTransaction() {
        cancelPendingJudge();
        notifyState(1);
    }

    /**
     * Posts the code to the main thread using the listener captured now; nothing is sent if there
     * is no listener or the handler has not been created.
     */
    private void notifyState(final int value) {
        final DataCallback cb = listener;
        if (cb != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    cb.onProgress(value);

                }
            });
        }
    }

    @Override
    public final void onRelease() {
        logSwitch("switch destroy");
        // Flags and pending runnables are cleared whatever the bus-priority setting; saving below
        // runs only with it on.
        destroyed = true;
        stopped = true;
        eventPending = false;
        transactionDetected = false;
        if (mainHandler != null && judgeRunnable != null) {
            mainHandler.removeCallbacks(judgeRunnable);
        }
        if (mainHandler != null && resetRunnable != null) {
            mainHandler.removeCallbacks(resetRunnable);
        }
        listener = null;
        if (!AutoSwitchHelper.isBusPriority()) {
            return;
        }
        // Uses the session's list, or loads one with getAutoCards(true) when no session set it.
        AutoCards current = autoCards == null ? AutoSwitchHelper.getAutoCards(true) : autoCards;
        LinkedList<NfcCard> recent = recentCards;
        AutoCards merged = AutoCards.copy(current, true);
        if (!Utilities.isNullOrEmpty(recent)) {
            // Adds recent cards from newest to oldest, keeping only those contained in the current
            // list.
            for (int i = recent.size() - 1; i >= 0; i--) {
                NfcCard target = recent.get(i);
                if (target != null && current.contains(target)) {
                    merged.addCard(target);
                }
            }
        }
        // Then passes every card of the current list to addCard after the recent ones.
        for (int i = 0; i < current.getSize(); i++) {
            NfcCard target = current.getCard(i);
            if (target != null && current.contains(target)) {
                merged.addCard(target);
            }
        }
        // The saved result, when not null, is applied with switchCards; recentCards is emptied
        // afterwards.
        current = AutoSwitchHelper.saveAutoCards(merged, false, true);
        if (current != null) {
            AutoSwitchUtil.switchCards(current);
        }
        if (recentCards != null) {
            recentCards.clear();
        }
    }

    private static void logSwitch(String message) {
        Log.w("autosw", String.valueOf(message));
    }

    @Override
    public final void onKeyedData(String key, Object value) {
        logSwitch("switch start");
        // Only key "10" with bus priority starts a session; other keys are just logged.
        if (AutoSwitchHelper.isBusPriority() && "10".equals(key)) {
            if (!initialized) {
                initialize();
            }
            LogUtil.d("swtc", "start");
            userHash = AccountUtils.getSsoIdHash();
            autoCards = AutoSwitchHelper.getAutoCards();
            recentCards = new LinkedList<>();
            if (autoCards != null) {
                delayTime = autoCards.getDelayTime();
            }
            // Example: a list delay of 0 and a stored auto-switch time parsing to 1200 give
            // delayTime 1200; a door time parsing to 0 or less makes secondaryDelayTime 1200 too.
            if (delayTime <= 0) {
                delayTime = WalletStringUtils.parseIntSafe(WalletSpHelper.getAutoSwitchTime());
            }
            secondaryDelayTime = WalletStringUtils.parseIntSafe(WalletSpHelper.getAutoSwitchDoorTime());
            if (secondaryDelayTime <= 0) {
                secondaryDelayTime = delayTime;
            }
            // Clearing both flags here re-enables judgeRunnable for the new session.
            stopped = false;
            destroyed = false;
            // A transaction seen before the start stops this session instead of switching.
            if (transactionDetected) {
                restartForTransaction();
                return;
            }
            startSwitchTask();
        }
    }

    @Override
    public final void onConsume(BusinessCardConsume card) {

    }

    @Override
    public final void onStop() {

    }
}

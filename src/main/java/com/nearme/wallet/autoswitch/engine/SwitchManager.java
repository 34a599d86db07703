/*
 * Singleton NFC action handler that follows card events during a session and records swings
 * through AiSwitchUtil. onKeyedData starts a session: it stores the session type, clears the
 * pending card, last card and last switch time, and, unless a transaction-detected action was
 * seen, keeps a type "6" or "9" card as pending. For session type "10" it also posts a delayed
 * runnable that calls recordSwing with true. onError calls recordSwing with false when the session
 * type is not "10". lastCard keeps one pending card from being recorded twice. onMessage, onStart
 * and onRelease cancel the posted runnable.
 */
package com.nearme.wallet.autoswitch.engine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.interfaces.DataCallback;
import com.nearme.wallet.nfc.interfaces.NfcActionHandler;

public class SwitchManager extends NfcActionHandler {
    private static SwitchManager instance;
    /**
     * Latest card of type "6" or "9" from onData or onKeyedData, else null; read when a swing is
     * recorded.
     */
    private NfcCard pendingCard;
    /**
     * Card recorded most recently, compared by reference to stop a repeat recording of the same
     * object.
     */
    private NfcCard lastCard;
    /**
     * -1 until the first recording; each recordSwing call receives it and its return value
     * replaces it.
     */
    private long lastSwitchTime = -1;
    private Runnable passiveRunnable;
    private Handler handler;
    /**
     * "10" selects the delayed-runnable path; onData overwrites it with "1" when it accepts a
     * card.
     */
    private String currentType = null;
    /**
     * Delay in milliseconds; the runnable is posted only when it is at least 3000.
     */
    private int passiveDelay;
    private long startTime;
    /**
     * Stays true from a transaction-detected action until onRelease, so each onKeyedData in
     * between skips its setup.
     */
    private boolean transactionDetected;
    private boolean initialized;

    private SwitchManager() {
    }

    public static SwitchManager getInstance() {
        if (instance == null) {
            synchronized (SwitchManager.class) {
                if (instance == null) {
                    instance = new SwitchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once on the first onKeyedData; reads the passive delay from preferences only then, so
     * later preference changes are not picked up.
     */
    private synchronized void init() {
        LogUtil.d("swtc", "init");
        passiveDelay = WalletSpHelper.getAutoSwitchAiEffectDoorTime();
        handler = new Handler(Looper.getMainLooper());
        passiveRunnable = new Runnable() {
                @Override
                public void run() {
                    logDebug("passive runnable:");
                    NfcCard cardCopy = pendingCard;
                    // The "10" check matters because onData may have set currentType to "1" after
                    // posting; the runnable then records nothing and onError records instead.
                    if (cardCopy != null && lastCard != cardCopy && "10".equals(currentType)) {
                                lastSwitchTime = AiSwitchUtil.recordSwing(AppUtil
                                        .getAppContext(), cardCopy.getAid(), lastSwitchTime, true);
                                lastCard = cardCopy;
                            }
                        }
                    };
        initialized = true;
    }

    @Override
    public final void setDataCallback(DataCallback dataCallback) {
    }

    @Override
    public final void onData(Object o) {
        // The argument must be an NfcCard or null; any other type throws ClassCastException.
        NfcCard cardInfo = (NfcCard) o;
        String cardType = cardInfo != null ? cardInfo.getCardType() : null;
        if (TextUtils.equals("6",cardType)
                || TextUtils.equals("9",cardType)) {
            pendingCard = cardInfo;
            currentType = "1";
        } else {
            pendingCard = null;
        }
    }

    @Override
    public final void onMessage(String s) {
        // The handler is null until the first onKeyedData, so cancelling before that does nothing.
        Handler handlerLocal = this.handler;
        if (handlerLocal != null) {
            handlerLocal.removeCallbacks(passiveRunnable);
        }
    }

    @Override
    public final void onKeyedMessage(String s, String s1) {
    }

    /**
     * Error strings also carry broadcast actions; a transaction-detected action sets a flag that
     * suppresses setup in the next onKeyedData.
     */
    @Override
    public final void onError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        if (TextUtils.equals("com.nxp.action.TRANSACTION_DETECTED", errorMsg)
                || TextUtils.equals("android.nfc.action.TRANSACTION_DETECTED", errorMsg)) {
            transactionDetected = true;
        }
        NfcCard cardCopy = pendingCard;
        // Two errors for the same pending card record only once, because the first sets lastCard
        // to that card.
        if (cardCopy != null && lastCard != cardCopy && !"10".equals
                (currentType)) {
            lastSwitchTime = AiSwitchUtil.recordSwing(AppUtil.getAppContext(), cardCopy.getAid()
                    , lastSwitchTime, false);
            lastCard = cardCopy;
        }
    }

    @Override
    public final void onConsume(BusinessCardConsume businessCardConsume) {
        if (businessCardConsume == null || businessCardConsume.aid == null ||
                businessCardConsume.extraBusData == null) {
            return;
        }
        logDebug("consume bs");
        // The consumption is recorded with 0L, and marked according to whether the current session
        // type is "10".
        boolean isPassive = "10".equals(currentType);
        AiSwitchUtil.recordSwingEvent(AppUtil.getAppContext(), businessCardConsume.aid, 0L,
                isPassive);
    }

    @Override
    public final void onStart() {
        Handler handlerLocal = this.handler;
        if (handlerLocal != null) {
            handlerLocal.removeCallbacks(passiveRunnable);
        }
    }

    @Override
    public final void onStop() {
        // Stopping does the same cleanup as release.
        onRelease();
    }

    @Override
    public final void onRelease() {
        logWarn("switcher destroy");
        transactionDetected = false;
        Handler handlerLocal = this.handler;
        lastSwitchTime = -1;
        // Clears the switch time and transaction flag but leaves pendingCard and lastCard, which
        // the next onKeyedData resets.
        if (handlerLocal != null && passiveRunnable != null) {
            handlerLocal.removeCallbacks(passiveRunnable);
        }
    }

    @Override
    public final void onKeyedData(String cardType, Object nfcCard) {
        // The object must be an NfcCard or null, otherwise the cast throws.
        NfcCard cardInfo = (NfcCard) nfcCard;
        this.currentType = cardType;
        this.startTime = System.currentTimeMillis();
        logWarn("switcher start");
        //数据初始化
        if (!initialized) {
            init();
        }
        // Reset so that each new session can record its pending card again.
        pendingCard = null;
        lastCard = null;
        lastSwitchTime = -1;

        if (!transactionDetected) {
            if (cardInfo != null && (TextUtils.equals("6",cardInfo.getCardType())
                    || TextUtils.equals("9",cardInfo.getCardType()))) {
                this.pendingCard = cardInfo;
                if ("10".equals(this.currentType) && this.handler != null) {
                    // A delay below 3000 ms, for example 2000, posts nothing, so no swing is
                    // recorded with true in that session.
                    if (this.passiveDelay >= 3000) {
                        logDebug("passive time:" + this.passiveDelay);
                        this.handler.postDelayed(this.passiveRunnable, this.passiveDelay);
                    }
                }
            }
            // The alarm is scheduled only when no transaction-detected action has been seen since
            // the last release.
            if (AutoSwitchHelper.isDoorPriority()) {
                AiSwitchUtil.scheduleAlarm();
            }
        }
    }

    private static void logWarn(String msg) {
        Log.w("autosw.er", String.valueOf(msg));
    }

    private static void logDebug(String msg) {
        Log.d("autosw.er", String.valueOf(msg));
    }
}

/*
 * Runs the wallet's bank-card operations (lock, unlock, delete, wipe, reset, status refresh and
 * exception-card queries) and reports their outcomes as EventBus events instead of return values.
 * Each operation sends a request through RequestDispatcher, and a callback inner class handles the
 * server reply. For delete and wipe, an approved reply starts a FetchCommandTask whose
 * commandCallback initialises the tools from CupToolsManager and runs the command on the TSM
 * addon. That chain then reads the cplc, runs a DeviceStatusChangeFetchTask and ends in
 * initAndNotifyCardList and notifyCardListChanged, which posts the final "success" or "fail"
 * TextPair. One shared instance keeps the latest callback of each kind in a field, and each new
 * call replaces it.
 */
package com.nearme.wallet.bank.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrovik.envswitch.EnvConfig;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.LabeledCode;
import com.nearme.event.TextPair;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.stat.CommonStatParams;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bank.attachnfcpay.DeviceStatusChangeFetchTask;
import com.nearme.wallet.bank.attachnfcpay.FetchCommandTask;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.net.BankCardDeleteCardReq;
import com.nearme.wallet.bank.net.BankCardLockAllRequest;
import com.nearme.wallet.bank.net.BankCardUnlockAllRequest;
import com.nearme.wallet.bank.net.BankCardWipeReq;
import com.nearme.wallet.bank.net.LockCardsCheckReq;
import com.nearme.wallet.bank.net.LockOthersCheckReq;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.qp.domain.req.CplcReqVo;
import com.nearme.wallet.qp.domain.req.NfcReqVo;
import com.nearme.wallet.request.QueryExceptionBankCardReq;
import com.nearme.wallet.utils.ThreadUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.ITsmProgressCallback;
import com.unionpay.tsmservice.request.CardListStatusChangedRequestParams;
import com.unionpay.tsmservice.request.ExecuteCmdRequestParams;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *
 * 读写卡操作代理类 <br>
 */
public class BankCardOperator {

    static final String TAG = BankCardOperator.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BankCardOperator instance;

    /**
     * Shared by DeleteCardCallback and WipeCardCallback as the FetchCommandTask listener. Once the
     * command data is ready, it initialises the tools, runs the command, and on success hands over
     * to executeCommandWithRefresh with the same card id, command name and authenticated flag.
     */
    private FetchCommandTask.FetchCommandListener commandCallback = new FetchCommandTask.FetchCommandListener() {
        @Override
        public void onCommandReady(final FetchCommandTask.TsmLibData eventData, final String cardRefId,
                final WeakReference<Context> contextRef, final String command, final boolean authenticated) {
            try {
                // A fresh CupInitListener is passed on every command, so the tools are initialised
                // again before each execution, even after deleteCard has already initialised them.
                CupToolsManager.getInstance().initCupTools(contextRef.get(), new CupToolsManager.CupInitListener() {

                    @Override
                    public void onProgressChanged(int progress) {

                    }

                    @Override
                    public void onInitError(String error) {
                        // The init error text goes in as errorLog alone, so the posted fail
                        // message is exactly that text, for example "no service" gives "no
                        // service".
                        postFailEvent("", "", error);
                    }

                    @Override
                    public void onInitComplete() {
                        LogUtil.w(TAG, "init success before rum command");
                        // The command is identified only by the ssid and sign carried in the
                        // fetched TsmLibData; nothing else from eventData reaches the addon.
                        ExecuteCmdRequestParams requestParams = new ExecuteCmdRequestParams();
                        requestParams.setSsid(eventData.ssid);
                        requestParams.setSign(eventData.sign);

                        try {
                            CupToolsManager.getInstance().getTsmAddon().executeCmd(requestParams, new ITsmCallback() {

                                @Override
                                public void onResult(Bundle outputData) throws RemoteException {
                                    // The next step builds tasks that ThreadUtils.runOnMain
                                    // schedules, so the refresh chain is started from the main
                                    // thread rather than from the callback's calling thread.
                                    ThreadUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.w(TAG, "execute " + eventData.event +
                                                    " command success，start fetch card status");
                                            // Chains into the status refresh, so a successful
                                            // command is only reported as success after the card
                                            // status fetch and the card-list notification also
                                            // succeed.
                                            executeCommandWithRefresh(contextRef, cardRefId, command, authenticated);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String errorView, String errorLog) throws RemoteException {
                                    LogUtil.w(TAG, "execute " + eventData.event
                                            + " command fail:"
                                            + errorView + "\t" + errorLog);
                                    // Both parts reach the fail message, for example errorView
                                    // "E1" and errorLog "timeout" give "E1:timeout".
                                    postFailEvent("", errorView, errorLog);
                                }

                                @Override
                                public IBinder asBinder() {
                                    return null;
                                }
                            }, new ITsmProgressCallback.Stub() {

                                // Progress is published as a LabeledCode whose label is the event
                                // name set on the fetch task, such as "DELETE" or "WIPEOUT", so
                                // listeners can tell which operation the percentage belongs to.
                                @Override
                                public void onProgress(int percentage) throws RemoteException {
                                    LabeledCode labelCode = new LabeledCode();
                                    labelCode.label = eventData.event;
                                    labelCode.code = percentage;
                                    EventBus.getDefault().post(labelCode);
                                }
                            });
                        } catch (Exception e) {
                            // Any exception thrown while calling executeCmd ends the chain with a
                            // fail event that carries the exception's text.
                            LogUtil.w(TAG, "execute " + eventData.event + " command fail:" + e.toString());
                            postFailEvent("", "", e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.w(TAG, "Before execute command ，init cup tool exception:" + e);
                postFailEvent("", "", e.toString());
            }
            // Reached after initCupTools returns or after the catch above has run, so this line is
            // logged even when a failure was just posted.
            LogUtil.w(TAG, "query " + eventData.event + " command success");
        }

        @Override
        public void onCommandFail() {
            // All three arguments are empty, so the fail TextPair carries an empty message.
            postFailEvent("", "", "");
            LogUtil.w(TAG, "query command fail");
        }
    };
    /**
     * These callback fields hold only the most recent listener of each kind; a second call of the
     * same operation overwrites the first one's reference.
     */
    private LockAllCallback lockAllCallback;
    private UnlockAllCallback unlockAllCallback;
    private LockCardsCallback lockCardsCallback;
    private LockOthersCallback lockOthersCallback;
    private DeleteCardCallback deleteCallback;
    private WipeCardCallback wipeCallback;
    /**
     * Set by executeCommandWithRefresh and read by the DeviceStatusChangeFetchTask built in the
     * same call.
     */
    private DeviceStatusChangeFetchTask.StatusChangeListener statusFetchListener;
    private DeviceStatusChangeFetchTask statusFetchTask;

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * racing threads from each building one.
     */
    public static BankCardOperator getInstance() {
        if (instance == null) {
            synchronized (BankCardOperator.class) {
                if (instance == null) {
                    instance = new BankCardOperator();
                }
            }
        }
        return instance;
    }

    private BankCardOperator() {
    }

    /**
     * Signals the end of a successful chain with a TextPair whose first is "success"; second is
     * not set here.
     */
    public static void postSuccessEvent() {
        TextPair textPair = new TextPair();
        textPair.first = "success";
        EventBus.getDefault().post(textPair);
    }

    /**
     * Builds the fail message: ssid is used only when both error parts are empty; otherwise
     * errorView is followed by ':' when present, then errorLog.
     */
    public static void postFailEvent(String ssid, String errorView, String errorLog) {
        StringBuilder resultMsg = new StringBuilder("");
        // Example: ("S1", "", "") gives "S1", but ("S1", "", "x") gives "x", because any error
        // text overrides ssid.
        if (TextUtils.isEmpty(errorView) && TextUtils.isEmpty(errorLog) && !TextUtils.isEmpty(ssid)) {
            resultMsg.append(ssid + "");
        } else if (!(TextUtils.isEmpty(errorView) && TextUtils.isEmpty(errorLog))) {
            resultMsg.append((TextUtils.isEmpty(errorView) ? "" : errorView + ":")
                    + (TextUtils.isEmpty(errorLog) ? "" : errorLog));
        }
        TextPair textPair = new TextPair();
        textPair.first = "fail";
        textPair.second = resultMsg.toString();
        EventBus.getDefault().post(textPair);
    }

    /**
     * Card-status events come in three combinations: enabled (true, false), disabled (false,
     * false) and error (false, true); enabled and errorState are never both true.
     */
    public static void postEnabledEvent() {
        CardStatusEvent event = new CardStatusEvent();
        event.enabled = true;
        event.errorState = false;
        EventBus.getDefault().post(event);
    }

    public static void postDisabledEvent() {
        CardStatusEvent event = new CardStatusEvent();
        event.enabled = false;
        event.errorState = false;
        EventBus.getDefault().post(event);
    }

    /**
     * Posted only by LockOthersCallback and LockCardsCallback when their request fails.
     */
    public static void postErrorStateEvent() {
        CardStatusEvent event = new CardStatusEvent();
        event.enabled = false;
        event.errorState = true;
        EventBus.getDefault().post(event);
    }

    /**
     * Shortcut that always runs the refresh with authenticated set to true.
     */
    public void executeCommand(WeakReference<Context> contextRef, String cardRefId,
            String command) {
        this.executeCommandWithRefresh(contextRef, cardRefId, command, true);
    }

    /**
     * Refreshes the device's card status after a command and, on success, notifies the card list.
     * The cplc comes from GetCplcTask, and the status fetch itself runs in
     * DeviceStatusChangeFetchTask.
     */
    public void executeCommandWithRefresh(final WeakReference<Context> contextRef, final String cardRefId,
            final String command, final boolean authenticated) {
        // If the context has already been collected, nothing runs and no event is posted, so a
        // listener waiting for a TextPair gets none from this call.
        if (contextRef.get() != null) {
            // Success moves on to initAndNotifyCardList, which posts the final event; failure
            // posts an empty fail message straight away.
            statusFetchListener = new DeviceStatusChangeFetchTask.StatusChangeListener() {
                @Override
                public void onSuccess() {
                    initAndNotifyCardList(contextRef);
                    LogUtil.w(TAG, "command:" + command + " execute success，and fetch card status success");
                }

                @Override
                public void onFailure() {
                    LogUtil.w(TAG, "command:" + command + "execute success，and fetch card status fail");
                    postFailEvent("", "", "");
                }
            };

            // The status fetch needs the cplc, so its task is only built inside onCplcResult,
            // after GetCplcTask has delivered the value.
            new GetCplcTask() {

                @Override
                public void onCplcResult(String cplc) {
                    statusFetchTask = new DeviceStatusChangeFetchTask(
                            contextRef.get(), statusFetchListener, authenticated);
                    statusFetchTask.cardRefId = cardRefId;
                    statusFetchTask.cplc = cplc;
                    // The command name becomes the task's event, so the same string labels both
                    // the command run and the status fetch.
                    statusFetchTask.event = command;
                    ThreadUtils.runOnMain(statusFetchTask);
                }
            }.start();
        }
    }

    /**
     * Asks the server, using the cplc, whether the lock-others check passes; LockOthersCallback
     * turns the Boolean answer into an enabled or disabled CardStatusEvent. Nothing is sent if the
     * activity is gone.
     */
    public synchronized void lockOthers(WeakReference<BankBaseActivity> activityRef, String cplc) {
        if (activityRef.get() != null) {
            LockOthersCheckReq request = new LockOthersCheckReq(cplc);
            lockOthersCallback = new LockOthersCallback(activityRef);
            RequestDispatcher.getInstance(activityRef.get()).execute(request, lockOthersCallback);
        }
    }

    /**
     * Same flow as lockOthers but sends LockCardsCheckReq, with LockCardsCallback posting the
     * resulting CardStatusEvent.
     */
    public synchronized void lockCards(WeakReference<BankBaseActivity> activityRef, String cplc) {
        if (activityRef.get() != null) {
            LockCardsCheckReq request = new LockCardsCheckReq(cplc);
            lockCardsCallback = new LockCardsCallback(activityRef);
            RequestDispatcher.getInstance(activityRef.get()).execute(request, lockCardsCallback);
        }
    }

    /**
     * NFC support is checked on the application context, not on the passed one. The outcome is
     * only logged and no event is posted, so callers cannot observe the result through EventBus.
     */
    public synchronized void lockAllCards(WeakReference<Context> contextRef, String cplc) {
        if (contextRef.get() != null && NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            BankCardLockAllRequest request = new BankCardLockAllRequest(new CplcReqVo(cplc));
            lockAllCallback = new LockAllCallback(contextRef);
            RequestDispatcher.getInstance(contextRef.get()).execute(request, lockAllCallback);
        }
    }

    /**
     * Unlike lockAllCards, this also requires a logged-in account; if any of the three checks
     * fails, no request is sent and nothing is reported.
     */
    public synchronized void unlockAllCards(WeakReference<Context> contextRef, String cplc) {
        if (AccountManager.Holder.INSTANCE.isLoggedIn() && contextRef.get() != null &&
                NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            BankCardUnlockAllRequest request = new BankCardUnlockAllRequest(new CplcReqVo(cplc));
            unlockAllCallback = new UnlockAllCallback(contextRef);
            RequestDispatcher.getInstance(contextRef.get()).execute(request, unlockAllCallback);
        }
    }

    /**
     * Initialises the tools first and only then sends the delete request, so an init failure ends
     * the operation with a fail event before the server is contacted.
     */
    public synchronized void deleteCard(final WeakReference<BankBaseActivity> activityRef,
                                        final String primaryCardId, final String cardRefId) {
        try {
            CupToolsManager.getInstance().initCupTools(activityRef.get(),
                    new CupToolsManager.CupInitListener() {

                        @Override
                        public void onProgressChanged(int progress) {

                        }

                        @Override
                        public void onInitError(String error) {
                            postFailEvent("", "", error);
                        }

                        @Override
                        public void onInitComplete() {
                            LogUtil.w(TAG, "init cup tool success");
                            // If the activity was collected during init, no request is sent, but
                            // the statistics report below still runs.
                            if (activityRef.get() != null) {
                                BankCardDeleteCardReq request =
                                        new BankCardDeleteCardReq(new NfcReqVo(primaryCardId, cardRefId));
                                deleteCallback = new DeleteCardCallback(
                                        activityRef, primaryCardId, cardRefId);
                                RequestDispatcher.getInstance(activityRef.get()).execute(
                                        request, deleteCallback);
                            }
                            //上报Log
                            HashMap<String, String> map = new HashMap<>();
                            // Reports errNo "0" with codes "10003" and "300" whenever init
                            // completes, whether or not the delete request was actually sent.
                            map.put("errNo", "0");
                            CommonStatParams.getInstance().report("10003","300",map);
                        }
                    });
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            postFailEvent("", "", e.toString());
        }
    }

    /**
     * Wipe and reset send the same BankCardWipeReq and differ only in the flag, true here, which
     * also reaches WipeCardCallback and then its FetchCommandTask as refreshAfter.
     */
    public synchronized void wipeCard(WeakReference<BankBaseActivity> activityRef, String cplc) {
        if (activityRef.get() != null) {
            BankCardWipeReq request = new BankCardWipeReq(new CplcReqVo(cplc), true);
            wipeCallback = new WipeCardCallback(activityRef, cplc, true);
            RequestDispatcher.getInstance(activityRef.get()).execute(request,
                    wipeCallback);
        }
    }

    /**
     * Reset passes false for that flag; it shares the wipeCallback field with wipeCard, so the
     * later of the two calls owns it.
     */
    public synchronized void resetCard(WeakReference<BankBaseActivity> activityRef,
                                       String cplc) {
        if (activityRef.get() != null) {
            BankCardWipeReq request = new BankCardWipeReq(new CplcReqVo(cplc), false);
            wipeCallback = new WipeCardCallback(activityRef, cplc, false);
            RequestDispatcher.getInstance(activityRef.get()).execute(request,
                    wipeCallback);
        }
    }

    /**
     * Last step of the command chain: tells the TSM addon that the card list changed and posts
     * success or fail from its answer. It expects the tools to be initialised, which
     * initAndNotifyCardList ensures before calling it.
     */
    public synchronized void notifyCardListChanged() {
        CardListStatusChangedRequestParams params = new CardListStatusChangedRequestParams();
        try {
            CupToolsManager.getInstance().getTsmAddon().cardListStatusChanged(params, new ITsmCallback() {

                @Override
                public void onResult(Bundle outputData) throws RemoteException {
                    LogUtil.w(TAG, "cardListStatusChange success" + outputData.toString());
                    // This success event is what a caller of delete or wipe finally receives after
                    // the command, status fetch and notification have all succeeded.
                    postSuccessEvent();
                }

                @Override
                public void onError(String errorView, String errorLog) throws RemoteException {
                    LogUtil.w(TAG, "cardListStatusChange onError" + errorView + ":" + errorLog);
                    postFailEvent("", errorView, errorLog);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        } catch (RemoteException e) {
            LogUtil.w(TAG, e.toString());
            // A RemoteException posts a fail event with an empty message; the exception text only
            // goes to the log.
            postFailEvent("", "", "");
        }
    }

    /**
     * Chooses the init method by context type: an Application uses initCupToolsFromGreenRoad and
     * an Activity uses initCupTools. Any other Context, or a collected one, starts no init and
     * posts no event.
     */
    public synchronized void initAndNotifyCardList(WeakReference<Context> contextRef) {
        try {
            CupToolsManager.CupInitListener l = new CupToolsManager.CupInitListener() {

                @Override
                public void onProgressChanged(int progress) {

                }

                @Override
                public void onInitError(String error) {
                    postFailEvent("", "", error);
                }

                @Override
                public void onInitComplete() {
                    notifyCardListChanged();
                    //上报Log
                    HashMap<String, String> map = new HashMap<>();
                    map.put("errNo", "0");
                    // Sends the same statistics report as deleteCard, here after init completes
                    // and the notification has been started.
                    CommonStatParams.getInstance().report("10003","300",map);
                }
            };
            if (contextRef.get() != null) {
                if (contextRef.get() instanceof Application) {
                    CupToolsManager.getInstance().initCupToolsFromGreenRoad(contextRef.get(), l);
                } else if (contextRef.get() instanceof Activity) {
                    CupToolsManager.getInstance().initCupTools(contextRef.get(), l);
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            postFailEvent("", "", e.toString());
        }
    }

    /**
     * Result handler for lockAllCards; it only logs and never posts an event.
     */
    public final class LockAllCallback extends UiTransactionListener {
        private WeakReference<Context> contextRef;

        public LockAllCallback(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public void onTransactionSuccessUI(int successCode, int transactionCode, Object req, Object result) {
            // The success result is cast to Boolean and passed on to the superclass in that form;
            // only true is logged.
            Boolean isSupport = (Boolean) result;
            super.onTransactionSuccessUI(successCode, transactionCode, req, isSupport);
            if (isSupport) {
                LogUtil.w(TAG, "lock all success.");
            }
        }

        @Override
        public void onTransactionFailedUI(int failedCode, int transactionCode, Object req, Object result) {
            super.onTransactionFailedUI(failedCode, transactionCode, req, result);
            if (contextRef.get() != null) {
                // A failure result is treated as a String and logged only while the context is
                // still alive.
                if (result != null) {
                    String strResult = (String) result;
                    LogUtil.w(TAG, strResult);
                }
            }
        }
    }

    /**
     * Result handler for unlockAllCards; it logs like LockAllCallback and never posts an event.
     */
    public final class UnlockAllCallback extends UiTransactionListener {
        private WeakReference<Context> contextRef;

        public UnlockAllCallback(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public void onTransactionSuccessUI(int successCode, int transactionCode, Object req, Object result) {
            Boolean isSupport = (Boolean) result;
            super.onTransactionSuccessUI(successCode, transactionCode, req, isSupport);
            if (isSupport) {
                LogUtil.w(TAG, "unlock all success.");
            }
        }

        @Override
        public void onTransactionFailedUI(int failedCode, int transactionCode, Object req, Object result) {
            super.onTransactionFailedUI(failedCode, transactionCode, req, result);
            if (contextRef.get() != null) {
                if (result != null) {
                    String strResult = (String) result;
                    LogUtil.w(TAG, strResult);
                }
            }
        }
    }

    /**
     * Maps the server's Boolean answer onto CardStatusEvent: true posts enabled and false posts
     * disabled. A failure posts the error state and shows the reason as a toast.
     */
    public final class LockOthersCallback extends UiTransactionListener {
        private WeakReference<BankBaseActivity> activityRef;

        public LockOthersCallback(WeakReference<BankBaseActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onTransactionSuccessUI(int successCode, int transactionCode, Object req, Object result) {
            Boolean isSupport = (Boolean) result;
            super.onTransactionSuccessUI(successCode, transactionCode, req, isSupport);
            if (isSupport) {
                postEnabledEvent();
            } else {
                postDisabledEvent();
            }
        }

        @Override
        public void onTransactionFailedUI(int failedCode, int transactionCode, Object req, Object result) {
            super.onTransactionFailedUI(failedCode, transactionCode, req, result);
            if (activityRef.get() != null) {
                // The error-state event is posted only while the activity is alive, so a failure
                // after the screen is gone produces no event.
                postErrorStateEvent();
                if (result != null) {
                    String strResult = (String) result;
                    LogUtil.w(TAG, strResult);
                    ToastUtil.getInstance(activityRef.get()).showToast(strResult, Toast
                            .LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Handles lockCards results exactly as LockOthersCallback does: enabled, disabled or
     * error-state events, plus a toast on failure.
     */
    public final class LockCardsCallback extends UiTransactionListener {
        private WeakReference<BankBaseActivity> activityRef;

        public LockCardsCallback(WeakReference<BankBaseActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onTransactionSuccessUI(int successCode, int transactionCode, Object req, Object result) {
            Boolean isSupport = (Boolean) result;
            super.onTransactionSuccessUI(successCode, transactionCode, req, isSupport);
            if (isSupport) {
                postEnabledEvent();
            } else {
                postDisabledEvent();
            }
        }

        @Override
        public void onTransactionFailedUI(int failedCode, int transactionCode, Object req, Object result) {
            super.onTransactionFailedUI(failedCode, transactionCode, req, result);
            if (activityRef.get() != null) {
                postErrorStateEvent();
                if (result != null) {
                    String strResult = (String) result;
                    LogUtil.w(TAG, strResult);
                    ToastUtil.getInstance(activityRef.get()).showToast(strResult, Toast
                            .LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Handles the delete reply. On true it fetches and runs the delete command through
     * commandCallback; on false it reports success at once without running any command.
     */
    public final class DeleteCardCallback extends UiTransactionListener {
        private WeakReference<BankBaseActivity> activityRef;
        private String primaryCardId;
        private String cardRefId;

        public DeleteCardCallback(WeakReference<BankBaseActivity> activityRef, String primaryCardId,
                                  String cardRefId) {
            this.activityRef = activityRef;
            this.primaryCardId = primaryCardId;
            this.cardRefId = cardRefId;
        }

        @Override
        public void onTransactionSuccessUI(int successCode, int transactionCode, Object req, Object result) {
            Boolean deleteResult = (Boolean) result;
            super.onTransactionSuccessUI(successCode, transactionCode, req, deleteResult);
            if (activityRef.get() != null) {
                if (deleteResult) {
                    // 获取并执行delete命令
                    FetchCommandTask task = new FetchCommandTask(activityRef.get(), commandCallback);
                    task.virtualCardRefId = cardRefId;
                    // The primary card id is stored in the task's cplc field, and the card ref id
                    // goes in virtualCardRefId.
                    task.cplc = primaryCardId;
                    task.event = "DELETE";
                    ThreadUtils.runOnMain(task);
                } else {
                    // A false answer is treated as nothing left to do, so listeners get "success"
                    // without the command and refresh chain.
                    postSuccessEvent();
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int errorCode, int transactionCode, Object req, Object result) {
            super.onTransactionFailedUI(errorCode, transactionCode, req, result);
            // Starts empty so that a failure without a result message still posts a fail event.
            String reason = "";
            if (activityRef.get() != null) {
                if (result != null) {
                    reason = (String) result;
                    LogUtil.w(TAG, reason);
                    ToastUtil.getInstance(activityRef.get()).showToast(reason, Toast
                            .LENGTH_SHORT);
                }
                // errorView is the request's String.valueOf form. For example, a request printing
                // "R" with result "denied" gives the message "R:denied".
                postFailEvent("", String.valueOf(req), reason);
            }
        }
    }

    /**
     * Handles the wipe or reset reply. The success result is a String timestamp, used to fetch the
     * WIPEOUT command issued after that moment; refreshAfter records which of the two operations
     * made the request.
     */
    public final class WipeCardCallback extends UiTransactionListener {
        private WeakReference<BankBaseActivity> activityRef;
        private String cplc;
        private boolean refreshAfter;

        public WipeCardCallback(WeakReference<BankBaseActivity> activityRef, String cplc,
                                boolean refreshAfter) {
            this.activityRef = activityRef;
            this.cplc = cplc;
            this.refreshAfter = refreshAfter;
        }

        @Override
        public void onTransactionSuccessUI(int successCode, int transactionCode, Object req, Object result) {
            String timstamp = (String) result;
            super.onTransactionSuccessUI(successCode, transactionCode, req, timstamp);
            if (activityRef.get() != null) {
                // This constructor also takes refreshAfter, unlike the DELETE task, so wipe and
                // reset can differ in what happens after the command.
                FetchCommandTask task = new FetchCommandTask(activityRef.get(), commandCallback, refreshAfter);
                task.virtualCardRefId = "";
                task.cplc = cplc;
                task.event = "WIPEOUT";
                task.timestamp = timstamp;
                ThreadUtils.runOnMain(task);
                LogUtil.w(TAG, "query wipe-out command after this timestamp：" + timstamp);
            }
        }

        @Override
        public void onTransactionFailedUI(int errorCode, int transactionCode, Object req, Object result) {
            super.onTransactionFailedUI(errorCode, transactionCode, req, result);
            String error = "";
            if (activityRef.get() != null) {
                if (result != null) {
                    error = (String) result;
                    LogUtil.w(TAG, "wipe out interface fail:" + error);
                    ToastUtil.getInstance(activityRef.get()).showToast(error, Toast
                            .LENGTH_SHORT);
                }
                // Formed like the delete failure: the request's string form, then ':' and the
                // error text when it is non-empty.
                postFailEvent("", String.valueOf(req), error);
            }
        }
    }

    /**
     * Payload posted by postEnabledEvent, postDisabledEvent and postErrorStateEvent.
     */
    public static final class CardStatusEvent {
        public boolean enabled = false;
        public boolean errorState = false;
    }

    /**
     * Reads the cplc and then sends the exception-card query; the result goes straight to the
     * listener held in listenerRef, not to EventBus.
     */
    public synchronized void queryExceptionCards(final WeakReference<Context> contextRef,
                                                 final WeakReference<UiTransactionListener> listenerRef) {
        if (contextRef.get() != null) {
            new GetCplcTask() {

                @Override
                public void onCplcResult(String cplc) {
                    QueryExceptionBankCardReq request = new QueryExceptionBankCardReq(cplc);
                    RequestDispatcher.getInstance(contextRef.get()).execute(request, listenerRef.get());
                }
            }.start();
        }
    }

    /**
     * Always false in debug, test and dev environments. Otherwise it looks up an installed version
     * code through AppInfoUtil using cupVersionName and compares it with the required code 56.
     */
    public static boolean isCheckPhoneNumSupported() {
        if (EnvConfig.isDebugEnv() || EnvConfig.isTestEnv() || EnvConfig.isDevEnv()) {
            return false;
        }
        String cupVersionName = "";
        int currentCupVersionCode = AppInfoUtil.getVersionCodeOf(AppUtil.getAppContext(), cupVersionName);
        LogUtil.w(TAG, "cup tool version is :" + currentCupVersionCode);
        boolean supportCheckPhoneNum = false;
        try {
            int requestCupVersionCode = Integer.valueOf("56");
            // Supported when the installed code is at least the required one, for example 56 or 60
            // gives true and 55 gives false.
            supportCheckPhoneNum = (requestCupVersionCode <= currentCupVersionCode);
            LogUtil.w(TAG, "supportCheckPhoneNum:" + supportCheckPhoneNum);
        } catch (Exception e) {
            LogUtil.w(TAG, "canCheckPhoneNum:" + e.getMessage());
            LogUtil.w(TAG, "supportCheckPhoneNum:false");
        }
        return supportCheckPhoneNum;
    }
}

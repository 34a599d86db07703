/*
 * Runs a card-adding flow requested by another app through one shared TsmAddCardChain and reports
 * the outcome over the caller's remote callbacks. Each call resets the chain and queues
 * enrollment, card fetch, card writing, status query and AID query interceptors in that order. It
 * then builds a guard that turns chain events into result codes and statistics events, and starts
 * the chain with an empty Bundle. The chain sees the guard only through a WeakReference, so
 * currentGuard is the strong reference that keeps the guard alive until a result or error arrives.
 */
package com.nearme.wallet.bank.openaccount;

import android.os.Bundle;
import android.os.RemoteException;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bank.openaccount.interceptor2.CardEnrollInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor2.FetchDownloadCardInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor2.QueryAidInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor2.QueryStatusInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor2.TsmAddCardChain;
import com.nearme.wallet.bank.openaccount.interceptor2.WriteCardInterceptor;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.unionpay.tsm.vendorservice.IVendorTsmCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmProgressCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class CupOperationHelper {

    /**
     * A finished guard clears this field only if it is still the current guard, so an older run
     * cannot drop a newer guard.
     */
    private static volatile AddCardGuard currentGuard;

    /**
     * A single chain is reused by every call, so starting a new flow discards the interceptors of
     * the previous one.
     */
    private static volatile TsmAddCardChain taskQueue = new TsmAddCardChain();

    public static void addCardFromOtherApp(final String bankId,
                                           final String from,
                                           String redirectUrl,
                                           final IVendorTsmCallback callback,
                                           final IVendorTsmProgressCallback progressCallback) {
        // Clears the previous flow's interceptors and its running flag before this flow's five
        // interceptors are queued.
        taskQueue.interceptors.clear();
        taskQueue.running = false;
        taskQueue.addInterceptor(new CardEnrollInterceptor(bankId,from,redirectUrl));
        taskQueue.addInterceptor(new FetchDownloadCardInterceptor());
        taskQueue.addInterceptor(new WriteCardInterceptor());
        taskQueue.addInterceptor(new QueryStatusInterceptor());
        taskQueue.addInterceptor(new QueryAidInterceptor());

        currentGuard = new AddCardGuard() {
            @Override
            public final void onProgress(int progress) {
                // Progress is forwarded only until a terminal callback has set done. A
                // RemoteException from the other process is logged and swallowed.
                if (!done && null != progressCallback) {
                    try {
                        LogUtil.d("CupOperationHelper", "addCardFromOtherApp#onAddCardProcess:" + progress);
                        progressCallback.onProgress(progress);
                    } catch (RemoteException e) {
                        LogUtil.w("CupOperationHelper", "addCardFromOtherApp#onAddCardProcess#RemoteException:" + e.toString());
                    }
                }
            }

            @Override
            public final void onResult(Bundle result) {
                if (!done) {
                    if (null != callback) {
                        // A null bundle is reported as failure code 0011 with EMPTY_BUNDLE_ERROR,
                        // both to statistics and to the caller.
                        if (null == result) {
                            LogUtil.w("CupOperationHelper", "addCardFromOtherApp#onAddCardSuccess#null==result:" + "0011" + "  " + "EMPTY_BUNDLE_ERROR");
                            Map<String, String> map = new HashMap<>();
                            map.put("from",from);
                            map.put("status","fail");
                            map.put("code","0011");
                            map.put("msg","EMPTY_BUNDLE_ERROR");
                            BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                            try {
                                callback.onError("0011", "EMPTY_BUNDLE_ERROR");
                            } catch (RemoteException e) {
                                LogUtil.w("CupOperationHelper", "addCardFromOtherApp#onAddCardSuccess#null == result#RemoteException:" + e.toString());
                            }
                        } else {
                            LogUtil.d("CupOperationHelper", "addCardFromOtherApp#onAddCardSuccess:" + result.toString());
                            //成功的结果码都置0

                            result.putString("resultCode", "0000");
                            // Statistics are sent before the remote call, so a success is recorded
                            // even if delivery throws RemoteException.
                            try {
                                Map<String, String> map = new HashMap<>();
                                map.put("from",from);
                                map.put("status","success");
                                map.put("code","0000");
                                BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                                callback.onResult(result);
                            } catch (RemoteException e) {
                                LogUtil.w("CupOperationHelper", "addCardFromOtherApp#onAddCardSuccess##null != result#RemoteException#:" + e.toString());
                            }
                        }
                    }
                    // done is set even when callback is null or delivery failed, so any later
                    // result, error or progress calls from the chain are ignored.
                    this.done = true;
                    if (this == currentGuard) {
                        currentGuard = null;
                    }
                }
            }

            @Override
            public final void onError(String desc) {
                if (!done) {
                    if (null != callback) {
                        // Maps the chain's description to a code. CARD_ENROLL_ERROR gives 0009,
                        // WRITE_CARD_ERROR and QUERY_STATUS_ERROR give 0010, and INIT_TSM_ERROR
                        // gives 0011. Any other text, including null (equals is called on the
                        // constant), stays 0011 UNKNOWN_ERROR.
                        String resultCode = "0011";
                        String resultMsg = "UNKNOWN_ERROR";
                        if (CARD_ENROLL_ERROR.equals(desc)) {
                            resultCode = "0009";
                            resultMsg = "CARD_ENROLL_ERROR";
                        } else if (INIT_TSM_ERROR.equals(desc)) {
                            resultCode = "0011";
                            resultMsg = "INIT_TSM_ERROR";
                        } else if (WRITE_CARD_ERROR.equals(desc)) {
                            resultCode = "0010";
                            resultMsg = "WRITE_CARD_ERROR";
                        } else if (QUERY_STATUS_ERROR.equals(desc)) {
                            resultCode = "0010";
                            resultMsg = "QUERY_STATUS_ERROR";
                        }
                        try {
                            LogUtil.w("CupOperationHelper", "addCardFromOtherApp#onAddCardError:" + resultCode + "  " + resultMsg);
                            Map<String, String> map = new HashMap<>();
                            map.put("from",from);
                            map.put("status","fail");
                            map.put("code",resultCode);
                            map.put("msg",resultMsg);
                            BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                            callback.onError(resultCode, resultMsg);
                        } catch (RemoteException e) {
                            LogUtil.w("CupOperationHelper", "addCardFromOtherApp#onAddCardError#RemoteException:" + e.toString());
                        }
                    }
                    this.done = true;
                    if (this == currentGuard) {
                        currentGuard = null;
                    }
                }
            }
        };

        // run the chain from its first interceptor with an empty result bundle
        TsmAddCardChain chain = taskQueue;
        Bundle bundle = new Bundle();
        WeakReference<AddCardCallback> reference = new WeakReference<AddCardCallback>(currentGuard);
        // All three fields are set before proceed is called with the same bundle. The iterator is
        // taken after the list was rebuilt above, so it walks this flow's interceptors.
        chain.bundle = bundle;
        chain.target = reference;
        chain.iterator = chain.interceptors.iterator();
        chain.proceed(chain.bundle);

    }

    /**
     * Base callback with empty defaults, so subclasses override only what they need. The four
     * public strings are the descriptions that onError compares against.
     */
    public static class AddCardCallback {
        public static String CARD_ENROLL_ERROR = "CARD_ENROLL_ERROR";
        public static String INIT_TSM_ERROR = "INIT_TSM_ERROR";
        public static String WRITE_CARD_ERROR = "WRITE_CARD_ERROR";
        public static String QUERY_STATUS_ERROR = "QUERY_STATUS_ERROR";

        public void onProgress(int progress) {

        }

        public void onResult(Bundle resultBundle) {

        }

        public void onError(String desc) {

        }

    }

    /**
     * Adds a volatile done flag so each guard delivers at most one terminal result or error.
     */
    static class AddCardGuard extends AddCardCallback {
        protected volatile boolean done = false;
    }


}

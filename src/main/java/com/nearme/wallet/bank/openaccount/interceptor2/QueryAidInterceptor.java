/*
 * Looks up an aid for the virtual card reference in the chain's bundle through a network request.
 * It then either adds the aid to the bundle and advances the chain, or reports QUERY_STATUS_ERROR.
 * intercept moves the work onto a ThreadUtils.execute worker, which sends the request and blocks
 * on a one-count latch. The listener records the outcome in the shared fields aid, failed,
 * errorCode and errorMsg and releases the latch. The decision is then handed to
 * ThreadUtils.runOnMain. The latch starts at one and is never reset, so the wait only happens on
 * the first intercept call of an instance.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.net.QueryAidRequest;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public final class QueryAidInterceptor implements Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> {
    String aid;
    Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain;
    String errorCode;
    String errorMsg;
    boolean failed;
    /**
     * Counted down by whichever listener callback runs; a countDown before await returns gives the
     * waiting worker a happens-before view of the fields written in that callback.
     */
    CountDownLatch latch = new CountDownLatch(1);
    UiTransactionListener<String> uiListener = new UiTransactionListener<String>() {

        @Override // com.nearme.transaction.UiTransactionListener
        public final void onTransactionSuccessUI(int requestCode, int serialId, Object tag, String aid) {
            super.onTransactionSuccessUI(requestCode, serialId, tag, aid);
            LogUtil.w("QueryAidInterceptor", "uiListener:onSucess:" + aid);
            // Stored before the count-down, so the worker thread reading aid after await sees it.
            QueryAidInterceptor.this.aid = aid;
            QueryAidInterceptor.this.latch.countDown();
        }

        @Override // com.nearme.transaction.UiTransactionListener
        public final void onTransactionFailedUI(int requestCode, int serialId, Object tag, Object data) {
            super.onTransactionFailedUI(requestCode, serialId, tag, data);
            LogUtil.w("QueryAidInterceptor", "uiListener:onfail" + data);
            // A null failure payload leaves errorCode and errorMsg null; the failed flag still
            // marks the outcome as an error.
            QueryAidInterceptor.this.failed = true;
            if (data != null) {
                String str = (String) data;
                LogUtil.w("QueryAidInterceptor", str);
                // The failure tag is kept as the error code.
                QueryAidInterceptor.this.errorCode = String.valueOf(tag);
                QueryAidInterceptor.this.errorMsg = str;
            }
            QueryAidInterceptor.this.latch.countDown();
        }
    };

    @Override // com.nearme.wallet.bank.openaccount.interceptor2.Interceptor
    public final void intercept(Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain2) {
        LogUtil.w("QueryAidInterceptor", "intercept in");
        // Kept in a field so the worker's request step can read the bundle; the main-thread step
        // uses the chain2 parameter directly.
        this.chain = chain2;
        ThreadUtils.execute(new Runnable() {

            @Override
            public final void run() {
                // Looper.prepare throws if the thread already has a Looper, so it is called only
                // when the worker thread lacks one.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // The request carries the bundle's virtualCardRefId, and the listener's callbacks
                // are what release the latch below.
                if (QueryAidInterceptor.this.chain != null && QueryAidInterceptor.this.chain.getData() != null) {
                    QueryAidRequest request = new QueryAidRequest(QueryAidInterceptor.this.chain.getData().getString("virtualCardRefId"));
                    RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, QueryAidInterceptor.this.uiListener);
                }
                try {
                    // Blocks this worker, not the caller of intercept, until one listener callback
                    // has run.
                    QueryAidInterceptor.this.latch.await();
                    ThreadUtils.runOnMain(new Runnable() {

                        @Override
                        public final void run() {
                            // Proceeds when an aid arrived, or when the request did not fail.
                            if (QueryAidInterceptor.this.aid != null || !QueryAidInterceptor.this.failed) {
                                if (chain2 != null && chain2.getData() != null) {
                                    // A successful response with a null aid still reaches here and
                                    // stores null under appAid; cardStatus is set to ACTIVE before
                                    // the chain moves to the next interceptor.
                                    chain2.getData().putString("appAid", QueryAidInterceptor.this.aid);
                                    chain2.getData().putString("cardStatus", "ACTIVE");
                                    chain2.proceed(chain2.getData());
                                    return;
                                }
                                return;
                            }
                            LogUtil.w("QueryAidInterceptor", "null == tempResponse && !TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMsg)");
                            // Reached only when aid is null and the request failed.
                            if (chain2 != null && chain2.getView() != null && chain2.getView().get() != null) {
                                chain2.getView().get().onError(CupOperationHelper.AddCardCallback.QUERY_STATUS_ERROR);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the error is reported straight from the worker
                    // thread instead of through runOnMain, and no request outcome is inspected.
                    LogUtil.w("QueryAidInterceptor", "QueryAidInterceptor#intercept#exception:" + e.toString());
                    if (chain2 != null && chain2.getView() != null && chain2.getView().get() != null) {
                        chain2.getView().get().onError(CupOperationHelper.AddCardCallback.QUERY_STATUS_ERROR);
                    }
                }
            }
        });
    }
}

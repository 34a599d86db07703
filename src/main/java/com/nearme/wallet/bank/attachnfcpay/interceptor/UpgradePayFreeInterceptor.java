/*
 * Before the rest of the chain runs, asks the server through a QueryAmountChangeReq whether an
 * upgrade is needed. If so, it waits for a card-list refresh to finish. intercept stores the chain
 * in a field and starts GetCplcTask, whose callback sends the CPLC and the RealChain cardId. The
 * listener records the Boolean answer and releases a latch. When the answer is true, intercept
 * registers for EventBus TextPair events, starts BankCardOperator's card-list refresh and waits
 * again until fetchStatus releases it.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

import android.content.Context;
import android.os.Looper;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.event.TextPair;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.net.QueryAmountChangeReq;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.qp.domain.req.AmountChangeQueryReqVO;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class UpgradePayFreeInterceptor implements Interceptor<Context, TsmStatusResponse> {
    private static final String TAG = "UpgradePayFreeInterceptor";

    @Override
    public final TsmStatusResponse intercept(Chain<Context, TsmStatusResponse> chain) {
        LogUtil.w(TAG, "intercept in");
        this.chain = chain;
        TsmStatusResponse response = new TsmStatusResponse();
        try {
            // Gives the calling thread a Looper if it has none. Looper.prepare throws when the
            // thread already has one, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            final Context context = chain.getContext();
            // A fresh latch is made for each wait, before the query starts, so a callback that
            // arrives at once counts down this latch and not one left from an earlier wait.
            latch = new CountDownLatch(1);
            new GetCplcTask() {
                @Override
                public final void onCplcResult(String cplc) {
                    AmountChangeQueryReqVO req = new AmountChangeQueryReqVO();
                    req.setCplc(cplc);

                    if (UpgradePayFreeInterceptor.this.chain instanceof RealChain) {
                        // cardId is read only from a RealChain; any other chain sends an empty
                        // card id.
                        req.setCardId(((RealChain) UpgradePayFreeInterceptor.this.chain).cardId);
                    } else {
                        req.setCardId("");
                    }
                    QueryAmountChangeReq cardListRequest = new QueryAmountChangeReq(req);
                    RequestDispatcher.getInstance(context)
                            .execute(cardListRequest, statusCallback);
                }
            }.start();

            latch.await();

            // If the chain or its context is missing here, the default response (available false)
            // is returned without running the rest of the chain.
            if (null == chain || null == chain.getContext()) {
                LogUtil.w(TAG, "null == chain || null == chain.getRequest()");
                return response;
            }

            // The listener stores the raw Boolean result, so this field can be null. Both null and
            // false skip the refresh wait.
            if (null != upgradeNeeded && upgradeNeeded) {
                LogUtil.w(TAG, "need upgrade");
                // This second latch is released only by fetchStatus. It is made before the
                // interceptor registers, so an event that comes at once releases this wait, not the
                // spent one. If no TextPair event ever arrives, this wait blocks for good.
                latch = new CountDownLatch(1);
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                LogUtil.w(TAG, "fetchCardStatus");
                BankCardOperator.getInstance()
                        .initAndNotifyCardList(new WeakReference<>(chain.getContext()));

                latch.await();
            } else {
                LogUtil.w(TAG, "continue,not need upgrade");
            }
            chain.getContext();
            response = chain.proceed();
        } catch (Exception e) {
            LogUtil.w(TAG, "catch:" + e.toString());
            return response;
        }
        return response;
    }

    Interceptor.Chain<Context, TsmStatusResponse> chain;
    CountDownLatch latch;
    Boolean upgradeNeeded = false;
    String errorMsg = "";
    String errorCode = "";

    /**
     * This listener overrides the non-UI callbacks. Both paths count down whatever latch the field
     * holds at that moment, and a failure always sets upgradeNeeded to false.
     */
    UiTransactionListener<Boolean> statusCallback = new UiTransactionListener<Boolean>() {
        @Override
        public void onTransactionSucess(int transType, int respCode, Object extra, Boolean result) {
            super.onTransactionSucess(transType, respCode, extra, result);
            LogUtil.w(TAG, "uiListener:onTransactionSucess:" + String.valueOf(result));
            upgradeNeeded = result;
            latch.countDown();
        }

        @Override
        public void onTransactionFailed(int transType, int respCode, Object extra, Object result) {
            super.onTransactionFailed(transType, respCode, extra, result);
            if (result != null) {
                String errorMsg = (String) result;
                LogUtil.w(TAG, "uiListener:onTransactionFailed:" + String.valueOf(errorMsg));
                errorCode = String.valueOf(extra);
                UpgradePayFreeInterceptor.this.errorMsg = errorMsg;
            }
            upgradeNeeded = false;
            latch.countDown();
        }
    };

    /**
     * 卡列表刷新结果回调，释放等待中的拦截流程
     *
     * @param componentEvent 刷新结果事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void fetchStatus(TextPair componentEvent) {
        // With ASYNC delivery this runs on an EventBus background thread, so it can release the
        // latch while intercept's thread is blocked in await. Unregistering first means later
        // TextPair events are not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Returns without counting down when the chain or its context is gone.
        if (null == chain || null == chain.getContext()) {
            LogUtil.w(TAG, "fetchStatus:null == chain || null == chain.getRequest()");
            return;
        }
        // success, fail or any other value of first releases the wait alike; the outcome is only
        // logged.
        String eventType = componentEvent.first;
        if ("success".equals(eventType)) {
            LogUtil.w(TAG, "fetch card status success");
        } else if ("fail".equals(eventType)) {
            LogUtil.w(TAG, "fetch card status fail");
        }
        latch.countDown();
    }
}

/*
 * Polls the server for the result of a secure-element event and hands the returned command data to
 * a listener. run() builds one FetchCommandReq from the public fields virtualCardRefId, cplc,
 * event and timestamp, wraps it in a FetchCommandTransaction and dispatches it with a
 * FetchCommandCallback. Those fields must be set before the first run, because every later run
 * reuses the same request. A reply without an ssid makes the callback repost this same task to the
 * main thread after 2000 ms, so one instance drives the whole polling loop and its retry count. A
 * reply with an ssid is copied into a TsmLibData and passed to onCommandReady, while a network
 * failure calls onCommandFail.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.BaseNetTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletGetRequest;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.qp.domain.rsp.EventResultRspVo;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;

// 获取安全组件事件命令轮询操作
public class FetchCommandTask implements Runnable {
    private static final String TAG = FetchCommandTask.class.getSimpleName();

    private FetchCommandCallback callback;
    private FetchCommandTransaction transaction;
    private FetchCommandReq request;

    /**
     * Held weakly so a pending poll does not keep the caller alive; run() does nothing once the
     * context is gone, and retries stop being posted when either reference is cleared.
     */
    private WeakReference<Context> contextRef;

    private WeakReference<FetchCommandListener> listenerRef;

    /**
     * Incremented on every successful reply before the ssid is looked at. The reply that finds it
     * already at 15 ends polling, so at most 15 retries are posted, 2000 ms apart.
     */
    private int retryCount = 0;

    public String virtualCardRefId;
    public String cplc;
    public String event;
    public String timestamp = "";

    /**
     * Chooses the endpoint in FetchCommandReq.getUrl and is passed on to onCommandReady; it stays
     * true when the two-argument constructor is used.
     */
    private boolean needsAuth = true;



    public FetchCommandTask(Context context, FetchCommandListener listenter) {
        contextRef = new WeakReference<Context>(context);
        listenerRef = new WeakReference<FetchCommandListener>(listenter);
    }

    public FetchCommandTask(Context context, FetchCommandListener listenter, boolean needsAuth) {
        contextRef = new WeakReference<Context>(context);
        listenerRef = new WeakReference<FetchCommandListener>(listenter);
        this.needsAuth = needsAuth;
    }

    @Override
    public void run() {
        // If the context has been collected the task ends here and the listener is never called.
        if (contextRef.get() != null) {
            // Callback, request and transaction are created once and reused on every retry, so
            // fields changed after the first run never reach the request.
            if (callback == null) {
                callback = new FetchCommandCallback();
            }
            if (request == null) {
                request = new FetchCommandReq(virtualCardRefId, cplc, event, timestamp);
            }
            if (transaction == null) {
                transaction = new FetchCommandTransaction(request);
            }

            // The returned dispatcher is discarded; the call is made only for its effect before
            // the static execute.
            RequestDispatcher.getInstance(contextRef.get());
            RequestDispatcher.execute(transaction, callback);
        }
    }

    @ModuleBinding(value = EventResultRspVo.class)
    public class FetchCommandReq extends WalletGetRequest {

        private String virtualCardRefId;

        private String cplc;

        private String event;

        private String timestamp;

        public FetchCommandReq(String virtualCardRefId, String cplc, String event, String timestamp) {
            this.virtualCardRefId = virtualCardRefId;
            this.cplc = cplc;
            this.event = event;
            this.timestamp = timestamp;
        }

        @Override
        public String getUrl() {
            if (needsAuth) {
                return BankUrls.buildUrl("qp/nfc/v1/event-result");
            } else {
                return BankUrls.buildUrl("qp/nfc/no-auth/v1/event-result");
            }
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return EventResultRspVo.class;
        }
    }

    /**
     * Runs at HIGH priority and hands the wrapped request back through getSecondaryCache.
     */
    public final class FetchCommandTransaction extends BaseNetTransaction<EventResultRspVo> {
        private FetchCommandReq request;

        public FetchCommandTransaction(FetchCommandReq request) {
            super(BaseTransaction.Priority.HIGH);
            this.request = request;
        }

        @Override
        public final IRequest getSecondaryCache() {
            return request;
        }
    }

    public final class FetchCommandCallback extends UiTransactionListener {

        @Override
        public final void onTransactionSuccessUI(int tag, int tranId, Object requestData, Object resultData) {
            // rsp may be null here; the ssid check below covers that case.
            EventResultRspVo rsp = (EventResultRspVo) resultData;
            super.onTransactionSuccessUI(tag, tranId, requestData, rsp);
            // Fifteen ssid-less replies end polling with onCommandFail(). As in the other
            // branches, the listener is null-checked before it is called.
            if (retryCount >= 15) {
                FetchCommandListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onCommandFail();
                }
                LogUtil.w(TAG, "fetch " + event + " command fail，exceed max times");
                return;
            }

            retryCount++;

            if (rsp != null && !TextUtils.isEmpty(rsp.getSsid())) {
                TsmLibData tsmLibData = new TsmLibData();
                tsmLibData.ssid = rsp.getSsid();
                tsmLibData.sign = rsp.getSign();
                tsmLibData.event = rsp.getEvent();
                // If the listener is gone the command is dropped and no retry is posted.
                if (listenerRef.get() != null) {
                    listenerRef.get().onCommandReady(tsmLibData, virtualCardRefId, contextRef, event, needsAuth);
                    LogUtil.w(TAG, "fetch " + event + " command,success");
                }
            } else if (contextRef.get() != null && listenerRef.get() != null) {
                LogUtil.w(TAG, "fetch " + event + " command fail，retry now");
                // Reposts the outer task rather than a new one, so retryCount and the built
                // request carry over.
                ThreadUtils.postToMainDelayed(FetchCommandTask.this, 2000L);
            }
        }

        @Override
        public final void onTransactionFailedUI(int tag, int tranId, Object requestData, Object resultData) {
            super.onTransactionFailedUI(tag, tranId, requestData, resultData);

            // Failures are not retried. If the listener is gone, even the error toast is skipped.
            if (listenerRef.get() != null) {
                listenerRef.get().onCommandFail();
                if (resultData != null) {
                    // Assumes a non-null failure payload is a String message.
                    String error = (String) resultData;
                    LogUtil.w(TAG, "fetch " + event + " command exception:" + error);
                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(error, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    public interface FetchCommandListener {
        void onCommandReady(TsmLibData data, String cardId, WeakReference<Context> contextRef, String event, boolean needsAuth);
        void onCommandFail();
    }

    /**
     * Plain holder for the ssid, sign and event copied from a successful reply.
     */
    public static final class TsmLibData{
        public String sign;
        public String event;
        public String ssid;

        @Override
        public final String toString() {
            return "TsmLibData:{ssid" + ssid + ",sign:" + sign + ",event:" + event + "}";
        }
    }
}

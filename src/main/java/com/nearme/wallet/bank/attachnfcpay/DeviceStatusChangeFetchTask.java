/*
 * Polls the server for the result of a card status change event. run sends a GET request built
 * from the event, cardRefId and cplc fields. The callback then either reports success to the
 * listener, reposts the same task to the main thread after 2000 ms while the result is not yet
 * true, or reports failure. The public fields must be set before the first run, because the
 * request is built once and reused for every poll. The context and listener are held weakly, so
 * polling stops silently once either is gone.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletGetRequest;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;

public class DeviceStatusChangeFetchTask implements Runnable {

    public String event;
    public String cardRefId;
    public String cplc;
    private static final String TAG = DeviceStatusChangeFetchTask.class
            .getSimpleName();
    private WeakReference<Context> contextRef;
    private FetchResultCallback resultCallback;
    /**
     * Counts replies that reached the result check. Replies 1 to 15 raise it to 15; the 16th reply
     * sees 15 and reports failure whatever it says. This allows at most 15 reposts, about 30
     * seconds of polling.
     */
    private int retryCount = 0;
    private DeviceStatusChangeFetchReq request;
    private WeakReference<StatusChangeListener> listenerRef;
    /**
     * Selects between the authenticated and no-auth result URLs in getUrl.
     */
    private boolean authenticated = true;

    public DeviceStatusChangeFetchTask(Context context, StatusChangeListener listener, boolean authenticated) {
        this.contextRef = new WeakReference<>(context);
        this.listenerRef = new WeakReference<>(listener);
        this.authenticated = authenticated;
    }

    @Override
    public void run() {
        if (contextRef.get() == null) {
            return;
        }
        // Callback and request are created on the first run only; later polls reuse them, so
        // changes to event, cardRefId or cplc after that run are not sent.
        if (resultCallback == null) {
            resultCallback = new FetchResultCallback();
        }
        if (request == null) {
            request = new DeviceStatusChangeFetchReq(cardRefId, cplc, event);
        }
        RequestDispatcher.getInstance(contextRef.get());
        // The dispatcher instance is obtained with the context before the static execute call
        // sends the request.
        RequestDispatcher.execute(request, resultCallback);
    }

    public final class FetchResultCallback extends UiTransactionListener<Boolean> {

        @Override
        public void onTransactionSuccessUI(int reqCode, int type, Object data, Boolean result) {
            super.onTransactionSuccessUI(reqCode, type, data, result);
            // If the listener or the context has been collected, the reply is dropped and polling
            // ends.
            if (DeviceStatusChangeFetchTask.this.listenerRef.get() == null
                    || contextRef.get() == null) {
                return;
            }
            if (retryCount >= 15) {
                DeviceStatusChangeFetchTask.this.listenerRef.get().onFailure();
                return;
            }
            retryCount = retryCount + 1;
            // A null or false result both mean "not finished yet" and lead to another poll.
            if (result != null && result) {
                DeviceStatusChangeFetchTask.this.listenerRef.get().onSuccess();
            } else {
                // poll again until the server reports the result
                ThreadUtils.postToMainDelayed(DeviceStatusChangeFetchTask.this, 2000);
            }

        }

        @Override
        public void onTransactionFailedUI(int reqCode, int type, Object data, Object exception) {
            super.onTransactionFailedUI(reqCode, type, data, exception);
            if (DeviceStatusChangeFetchTask.this.listenerRef.get() == null) {
                return;
            }
            // A transport failure ends polling at once. The exception object is used as a message
            // string, which is logged and shown as a toast after the listener is told.
            DeviceStatusChangeFetchTask.this.listenerRef.get().onFailure();
            if (exception != null) {
                String message = (String) exception;
                LogUtil.i(TAG, message);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(message, 0);
            }

        }

    }

    public interface StatusChangeListener {

        void onSuccess();

        void onFailure();
    }


    @ModuleBinding(value = Boolean.class)
    public class DeviceStatusChangeFetchReq extends WalletGetRequest {

        private String virtualCardRefId;
        private String cplc;
        private String event;

        public DeviceStatusChangeFetchReq(String virtualCardRefId, String cplc, String event) {
            this.virtualCardRefId = virtualCardRefId;
            this.cplc = cplc;
            this.event = event;
        }

        @Override
        public String getUrl() {
            // Both paths request del-result; only the authenticated flag picks the auth or no-auth
            // prefix.
            if (authenticated) {
                return BankUrls.buildUrl("qp/nfc/v1/del-result");
            } else {
                return BankUrls.buildUrl("qp/nfc/no-auth/v1/del-result");
            }
        }

        @Override
        public Class<?> getResponseDtoClass() {
            // The reply body is read as a Boolean, matching the ModuleBinding type and the
            // listener's Boolean result.
            return Boolean.class;
        }

    }
}

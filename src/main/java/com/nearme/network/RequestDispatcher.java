/*
 * Static entry point for starting network work. execute wraps a request in a RequestTransaction,
 * attaches the listener and dispatches it on the background scheduler, and downloadFile hands off
 * to a new FileDownloadRequest. The engine, dispatcher and scheduler services are looked up by
 * name from ComponentManager on every call.
 */
package com.nearme.network;

import android.content.Context;

import com.nearme.ComponentManager;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.Singleton;
import com.nearme.network.request.IRequest;
import com.nearme.scheduler.SchedulerService;
import com.nearme.tam.TamDownloadCallback;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.Dispatcher;
import com.nearme.transaction.TransactionListener;

/**
 * Description:　网络请求任务分发器
 */
public final class RequestDispatcher {
    /**
     * Holder for the single instance; create ignores the Context passed to getInstance.
     */
    private static com.nearme.common.util.Singleton<RequestDispatcher, Context> INSTANCE_HOLDER = new com.nearme.common.util.Singleton<RequestDispatcher, Context>() {
        @Override
        public RequestDispatcher create(Context params) {
            return new RequestDispatcher();
        }
    };

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance(Context ctx) {
        return INSTANCE_HOLDER.getInstance(ctx);
    }

    public static <T> void execute(BaseTransaction transaction, TransactionListener<T> listener) {
        // A null listener leaves any listener already set on the transaction in place.
        if (listener != null) {
            transaction.setListener(listener);
        }
        getTransactionManager().dispatch(transaction, getScheduler().getBackgroundScheduler());
    }

    public static <T> void execute(IRequest request, TransactionListener<T> listener) {
        BaseTransaction transaction = new RequestTransaction<T>(request);
        execute(transaction, listener);
    }

    /**
     * Each call creates its own FileDownloadRequest, which sets the threading and callback rules.
     */
    public static void downloadFile(String fileUrl, String filePath, String fileName,final TamDownloadCallback callback) {
        FileDownloadRequest fileDownloadRequest = new FileDownloadRequest();
        fileDownloadRequest.downloadFile(fileUrl, filePath, fileName, callback);
    }

    /**
     * FileDownloadRequest uses this to obtain the engine.
     */
    protected static INetRequestEngine getNetEngine() {
        return (INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext())
                .getServiceComponent("netengine");
    }

    public static Dispatcher getTransactionManager() {
        return (Dispatcher) ComponentManager.getInstance(AppUtil.getAppContext())
                .getServiceComponent("transaction");
    }

    public static SchedulerService getScheduler() {
        return (SchedulerService) ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("scheduler");
    }
}

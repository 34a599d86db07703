/*
 * A singleton that pairs each call's callback with its request id and turns raw Responses into
 * BizResponses. Agents call register before sending. sendResponse then removes the holder by id,
 * parses the data string with fastjson into the registered class, and passes the result to every
 * global listener and then to the caller. It posts to the main looper unless it is already there
 * or the callback is a NoMainThreadCallback. The context, IPC agent and config manager fields are
 * set by outside code and read by the agents.
 */
package com.heytap.msp.sdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.common.utils.SdkUtil;
import com.heytap.msp.sdk.core.CompatibleConfigManager;
import com.heytap.msp.sdk.core.IpcBizAgent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the callback of each MSP call by its request id and hands it the answer: the data is
 * parsed into the class the caller asked for, and the caller is told on the main thread (a
 * NoMainThreadCallback at once). The listeners in callbacks hear every answer too.
 */
public class ResponseDispatcher {
    private static final String TAG = "ResponseDispatcher";
    private static final ResponseDispatcher INSTANCE = new ResponseDispatcher();
    /**
     * Returned as the object itself so outside code can read or compareAndSet it; nothing in this
     * class changes it.
     */
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);
    public static final int ERROR_APP_NOT_EXIST = 4;

    /** The file provider the app declares: -1 not looked up, 2 MspFileProvider, 3 fileProvider, 0 none. */
    public static int providerType = -1;

    /**
     * The app context. While null, provider lookup is skipped and agents run every call locally.
     */
    public Context context;
    public IpcBizAgent ipcBizAgent;
    public CompatibleConfigManager configManager;
    /**
     * Copy-on-write, so listeners can be added or removed while sendResponse iterates them.
     */
    public final List<Callback<BizResponse>> callbacks = new CopyOnWriteArrayList<>();
    /**
     * An entry lives from register until the first sendResponse for its id.
     */
    public final Map<String, CallbackHolder> callbackMap = new ConcurrentHashMap<>();
    public final AppInstallChecker appInstallChecker = new AppInstallChecker();
    /**
     * Bound to the main looper when the singleton is created, so posted callbacks run on the main
     * thread whichever thread loads the class.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** A caller's callback and the class its data is parsed into. */
    public static class CallbackHolder {
        public final Callback callback;
        public final Class<?> dataClass;

        public CallbackHolder(Callback callback, Class<?> dataClass) {
            this.callback = callback;
            this.dataClass = dataClass;
        }
    }

    /** Whether the MSP app is on the device. */
    public static class AppInstallChecker {
        public boolean isInstallApp(Context context) {
            return SdkUtil.isInstallApp(context);
        }
    }

    private ResponseDispatcher() {
    }

    public static ResponseDispatcher getInstance() {
        return INSTANCE;
    }

    public static AtomicBoolean isInitialized() {
        return INITIALIZED;
    }

    /** Readies the SDK for calls without the MSP app; 0 when done. */
    public int initSdk() {
        findProvider();
        return 0;
    }

    /** Finds which file provider the app declares, for handing downloaded files on. */
    public void findProvider() {
        // Set to 0 first, so an early return for no context or no providers leaves 0 rather than
        // -1.
        providerType = 0;
        if (context == null) {
            return;
        }
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) {
                return;
            }
            // MspFileProvider ends the loop with 2. fileProvider only sets 3 and keeps looking, so
            // the providers [fileProvider, MspFileProvider] end as 2.
            for (ProviderInfo provider : providers) {
                String authority = provider.authority;
                if ((context.getPackageName() + ".MspFileProvider").equals(authority)) {
                    providerType = 2;
                    return;
                }
                if ((context.getPackageName() + ".fileProvider").equals(authority)) {
                    providerType = 3;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            MspLog.e(TAG, e);
        }
    }

    public void register(Request request, Callback callback, Class<?> dataClass) {
        if (request != null && callback != null) {
            // A null request or callback registers nothing, and a second register under the same
            // id replaces the first holder.
            callbackMap.put(request.getRequestId(), new CallbackHolder(callback, dataClass));
        }
    }

    public void dispatch(Request request, Response response) {
        sendResponse(request, response);
    }

    public void sendError(int code, Request request) {
        // Only ERROR_APP_NOT_EXIST (4) gets a specific message; any other code says "error".
        sendResponse(request, Response.create(code, code == ERROR_APP_NOT_EXIST ? "app not exist" : "error", Response.class));
    }

    @SuppressWarnings("unchecked")
    public void sendResponse(Request request, Response response) {
        if (request == null) {
            return;
        }
        // Uses remove, not get, so a second answer for the same id finds no holder and reaches
        // only the global listeners.
        CallbackHolder holder = callbackMap.remove(request.getRequestId());
        // With no holder the data class is null, so the listeners get code and message but no
        // parsed body.
        final BizResponse bizResponse = toBizResponse(response, holder == null ? null : holder.dataClass);
        for (Callback<BizResponse> listener : callbacks) {
            listener.callback(bizResponse);
        }
        if (holder == null || holder.callback == null) {
            return;
        }
        final Callback callback = holder.callback;
        // Runs inline for a NoMainThreadCallback or on the main thread. Otherwise it is posted, so
        // the caller may see the answer after sendResponse returns.
        if (callback instanceof NoMainThreadCallback || Looper.myLooper() == Looper.getMainLooper()) {
            callback.callback(bizResponse);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(bizResponse);
                }
            });
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BizResponse toBizResponse(Response response, Class<?> dataClass) {
        BizResponse bizResponse = new BizResponse();
        if (response == null) {
            // A null Response becomes code -1 with no message or data.
            bizResponse.setCode(-1);
            return bizResponse;
        }
        bizResponse.setCode(response.getCode());
        bizResponse.setMessage(response.getMessage());
        String data = response.getData();
        if (!TextUtils.isEmpty(data) && dataClass != null) {
            try {
                // String.class skips parsing and hands over the raw text. Any other class goes
                // through fastjson, and a parse failure leaves the body null but keeps code and
                // message.
                bizResponse.setResponse(dataClass == String.class ? data : JSON.parseObject(data, dataClass));
            } catch (RuntimeException e) {
                MspLog.e(TAG, "data does not parse: " + e.getMessage());
            }
        }
        return bizResponse;
    }

    /** Tells the listeners of a sign-in that happened outside a call. */
    @SuppressWarnings("unchecked")
    public void dispatchAccountResult(int code, String message, String userName, String ssoid, String token) {
        // Only logs: the code is written, and a non-empty user name shows as ***. The ssoid and
        // token are not written.
        MspLog.d(TAG, "account result " + code + " for " + (TextUtils.isEmpty(userName) ? "" : "***"));
    }
}

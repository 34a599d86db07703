/*
 * Sets up and tears down the SDK's shared runtime. init stores the application context in
 * ContextRegistry and in the ResponseDispatcher singleton, attaches a new IpcBizAgent and
 * CompatibleConfigManager to that dispatcher, and registers the activity lifecycle callback.
 * Unless SdkUtil.isInstallApp is true, it then runs the dispatcher's initSdk. The dispatcher's
 * initialized flag short-circuits repeat calls, and destroy reads the context and ipcBizAgent that
 * init stored, so init must run first.
 */
package com.heytap.msp.sdk;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.BizNoFormatter;
import com.heytap.msp.sdk.base.common.util.EnvEnum;
import com.heytap.msp.sdk.common.statics.StatHelper;
import com.heytap.msp.sdk.common.statics.StaticsInfo;
import com.heytap.msp.sdk.common.statics.StatisticsUtil;
import com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;
import com.heytap.msp.sdk.common.utils.Reflector;
import com.heytap.msp.sdk.common.utils.SdkUtil;
import com.heytap.msp.sdk.core.CompatibleConfigManager;
import com.heytap.msp.sdk.core.ContextRegistry;
import com.heytap.msp.sdk.core.IpcBizAgent;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkAgent {
    private static final String TAG = "SdkAgent";

    public static void init(Context context) {
        init(context, EnvEnum.ENV_RELEASE, false);
    }

    public static void init(Context context, EnvEnum env) {
        init(context, env, false);
    }

    /**
     * synchronized makes concurrent init callers check and set the shared flag one at a time.
     * Returns 1 if already initialized and -2 for a null context. Otherwise it returns the initSdk
     * result, or 0 when initSdk is skipped or throws.
     */
    public static synchronized int init(Context context, EnvEnum env, boolean isDebug) {
        MspLog.d(TAG, "SdkAgent init " + BizNoFormatter.format("1.5.1") + "_e477b29_200727");
        MspLog.d(TAG, "env:" + env.value + " isDebug:" + isDebug);
        MspLog.setDebug(isDebug);

        AtomicBoolean initialized = ResponseDispatcher.isInitialized();
        if (initialized.get()) {
            MspLog.i(TAG, "SdkAgent initialized");
            return 1;
        }

        if (context == null) {
            MspLog.e(TAG, "context is null");
            return -2;
        }
        //SDK环境
        SdkUtil.setEnv(env.value);
        // Keeps the application context when there is one, so the registry and dispatcher do not
        // hold on to an Activity passed in.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        int result = 0;
        try {

            // AsyncTask.setDefaultExecutor is not public API, hence the reflective call, which
            // makes the thread pool the default executor. A failure here also skips
            // initStatistics, because both share one try block, and is only logged.
            Reflector.on(AsyncTask.class).method("setDefaultExecutor", Executor.class)
                    .call(AsyncTask.THREAD_POOL_EXECUTOR);

            StatisticsUtil.initStatistics(context);
        } catch (Exception e) {
            MspLog.w(TAG, e);
        }

        //注册activity生命周期监听
        Application application;
        if (context instanceof Application) {
            application = (Application) context;
            application.registerActivityLifecycleCallbacks(ActivityLifeCallBack.getInstance());
        } else {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(ActivityLifeCallBack.getInstance());
        }

        ContextRegistry.instance.getContextHolder().context = context;

        //初始化操作
        ResponseDispatcher responseDispatcher = ResponseDispatcher.getInstance();
        IpcBizAgent ipcBizAgent = new IpcBizAgent(context);
        CompatibleConfigManager configManager = new CompatibleConfigManager(context);
        MspLog.i("BaseSdkAgent", "BaseSdkAgent init " + BizNoFormatter.format("1.5.1") + "_e477b29_200727");
        responseDispatcher.context = context.getApplicationContext();
        responseDispatcher.ipcBizAgent = ipcBizAgent;
        responseDispatcher.configManager = configManager;
        // Config is loaded after the dispatcher fields are set and before initSdk runs.
        responseDispatcher.configManager.getAllCompatibleConfig();
        responseDispatcher.configManager.getConfig();
        try {

            // initSdk runs only when isInstallApp is false; otherwise result stays 0 and init
            // still counts as successful.
            if (!SdkUtil.isInstallApp(context)) {
                result = ResponseDispatcher.getInstance().initSdk();
                StaticsInfo staticsInfo = new StaticsInfo(context);
                staticsInfo.methodName = String.valueOf(result);
                StatHelper.onCheckProvider(context, staticsInfo);
            }

        } catch (Throwable e) {
            MspLog.e(TAG, MspLog.getStackTrace(e));
        }

        // 初始化结果为负数时不标记为已初始化
        boolean initSuccess = result >= 0;
        // Example: if initSdk returns -3, the flag stays false and the next init call repeats the
        // whole setup. If initSdk throws, result stays 0 and the flag is set.
        if (initSuccess) {
            initialized.set(true);
        }
        MspLog.i(TAG, "BaseSdkAgent init result: " + String.valueOf(result));
        return result;
    }

    /**
     * 释放SDK资源
     */
    public static void destroy() {
        Context context = ResponseDispatcher.getInstance().context;
        if (context != null) {
            Application application;
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }
            application
                    .unregisterActivityLifecycleCallbacks(ActivityLifeCallBack.getInstance());
        }
        // This is the agent init attached. destroy does not clear the initialized flag, so a later
        // init returns 1 without rebuilding it.
        ResponseDispatcher.getInstance().ipcBizAgent.destroy();
    }
}

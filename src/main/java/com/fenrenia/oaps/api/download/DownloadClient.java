/*
 * Process-wide download client reached through Holder.getInstance. init stores the application
 * context and a DownloadConfig and passes the useV2 flag to the DownloadObserver singleton; every
 * other method needs that config. startDownload checks the market version and asks
 * AppLauncher.tryLaunch whether the download path is supported. query sends download queries built
 * by OapsRequests. registerListener adds a listener to OapsDownloadManager, listens for package
 * installs and sends a register request built from the config.
 */
package com.fenrenia.oaps.api.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenrenia.oaps.ApiUtils;
import com.fenrenia.oaps.Base64Decoder;
import com.fenrenia.oaps.OapsDownloadManager;
import com.fenrenia.oaps.OapsRequests;
import com.fenrenia.oaps.PackageChangeReceiver;
import com.fenrenia.oaps.UriConfig;
import com.fenrenia.oaps.api.AppLauncher;
import com.fenrenia.oaps.api.callback.AbstractQueryCallback;
import com.fenrenia.oaps.compat.launch.DebugLogger;
import com.fenrenia.oaps.param.ParamWriter;
import com.fenrenia.oaps.value.ValueBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用下载客户端.<br> 单例使用
 */
public final class DownloadClient {

    /**
     * Lowest market versionCode accepted by isMarketVersionOk; e.g. 5299 fails and 5300 passes.
     */
    private static final int MINIMAL_MARKET_VERSION = 5300;
    public OapsDownloadManager cacheManager = null;
    public DownloadConfig config = null;
    public Context context = null;
    public BroadcastReceiver packageReceiver = null;
    /**
     * Set by startDownload; while it is still false, checkInitialized only warns and does not
     * throw.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private DownloadClient() {

    }

    public final DownloadClient init(Context context, DownloadConfig config) {

        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.config = config;
        this.cacheManager = OapsDownloadManager.getInstance();

        if (this.config != null) {
            DownloadObserver.getInstance(context).useV2 = config.useV2;
        }
        return this;
    }

    /**
     * Throws IllegalStateException when init has not supplied a config; a missing startDownload
     * call only shows a toast in debug mode or logs a warning otherwise.
     */
    public final void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException("You should call method init() to set a non-null DownloadConfig param.");
        }
        if (!initialized.get()) {
            if (DebugLogger.isEnabled()) {
                Toast.makeText(context, "You need to call support() before using other functions.", Toast.LENGTH_LONG).show();
            } else {
                Log.w("oaps_sdk", "You need to call support() before using other functions.");
            }
        }
    }

    public final boolean startDownload() {

        // The flag is set before checkInitialized, so the call-order warning never fires from this
        // method.
        initialized.set(true);
        checkInitialized();

        if (!isMarketVersionOk(context)) {
            return false;
        }


        String scheme = "oaps";
        String host = "mk";
        // useV2 picks the path: true gives "/dl/v2" and false gives "/dl/x"; registerListener
        // makes the same choice.
        String path = config.useV2 ? "/dl/v2" : "/dl/x";
        Map<String, Object> params = new HashMap<String, Object>();
        ParamWriter.of(params)//
                .setAppId(config.appId)
                .setAppKey(config.appKey)
                .setScheme(scheme)
                .setHost(host)
                .setPath(path);
        // AppLauncher.tryLaunch decides support for host "mk", so an enabled market package is
        // needed and, depending on its version, a provider answer or the local table.
        return AppLauncher.tryLaunch(context, ApiUtils.prepareParams(params));
    }

    public final void query(DownloadRequest request) {
        checkInitialized();
        // Uses the default callback from OapsRequests.createCallback.
        query(request, OapsRequests.createCallback(context));
    }

    public final void query(DownloadRequest request, AbstractQueryCallback callback) {
        checkInitialized();
        Map<String, Object> params = OapsRequests.buildRequestParams(request, config);
        ApiUtils.request(context, params, callback);
    }


    /** 检查市场版本是否满足要求 */
    private static boolean isMarketVersionOk(Context context) {

        int versionCode;

        // One market package is checked first; only when it is not installed
        // (NameNotFoundException) is a second package checked against the same minimum. Any other
        // failure, or a failed second lookup, is logged and gives false.
        try {
            PackageManager pm = context.getPackageManager();
            versionCode = pm.getPackageInfo(Base64Decoder.decodeBase64("Y29tLm9wcG8ubWFya2V0"), 0).versionCode;
        } catch (Exception e) {
            if (e instanceof PackageManager.NameNotFoundException) {
                try {
                    return context.getPackageManager().getPackageInfo("com.heytap.market", 0).versionCode >= MINIMAL_MARKET_VERSION;
                } catch (Exception e1) {
                    Log.e("oaps_dl", "version check: " + e.getMessage());
                }
            }
            Log.e("oaps_dl", "version check: " + e.getMessage());
            return false;
        }

        return versionCode >= MINIMAL_MARKET_VERSION;
    }


    public final void registerListener(DownloadListener listener) {
        checkInitialized();

        cacheManager.register(listener);


        try {

            // The receiver is registered once per client, and on failure the field is reset so a
            // later call tries again; the listener itself is added to the manager on every call.
            if (packageReceiver == null) {
                packageReceiver = new PackageChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addDataScheme("package");
                context.registerReceiver(packageReceiver, filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            packageReceiver = null;
        }

        Map<String, Object> params = null;
        if (config != null) {

            String packageName = config.targetPackage;
            boolean dataAllowed = config.dataAllowed;
            int dmcLevel = config.dmcLevel;
            String appId = config.appId, appKey = config.appKey;
            boolean useV2 = config.useV2;

            params = new HashMap<String, Object>();
            {
                UriConfig uriConfig = UriConfig.of(params);
                uriConfig.setScheme("oaps");
                uriConfig.setHost("mk");
                uriConfig.setPath(useV2 ? "/dl/v2" : "/dl/x");

                ValueBuilder builder = ValueBuilder.of(params);

                // Request type 5, which DownloadObserver.onResult handles by trying to register a
                // content observer on the URI that the reply returns.
                builder.withInt(5);

                if (useV2) {


                    // Only the v2 request carries the target package (when it is non-empty), the
                    // mobile data flag as 1 or 0 and the dmc level; e.g. dataAllowed false with
                    // dmcLevel 2 sends dada=0 and dmc=2.
                    if (!TextUtils.isEmpty(packageName)) {
                        builder.withString(packageName);
                    }
                    builder.put("dada", dataAllowed ? 1 : 0);
                    builder.put("dmc", dmcLevel);
                }
                builder.setAppId(appId);
                builder.setAppKey(appKey);
            }

        }

        // The reply goes to the default callback from OapsRequests.
        ApiUtils.request(context, params, OapsRequests.createCallback(context));
    }


    public static final class Holder {

        /**
         * Created eagerly at class load; the private constructor leaves getInstance as the only
         * way to get a client.
         */
        private static DownloadClient instance = new DownloadClient();

        public static DownloadClient getInstance() {
            return instance;
        }

    }
}
